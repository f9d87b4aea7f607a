package com.velraria.entities;

public final class R {

    public static final class attr {
        public static final int font = 2130968846;
        public static final int fontProviderAuthority = 2130968848;
        public static final int fontProviderCerts = 2130968849;
        public static final int fontProviderFetchStrategy = 2130968850;
        public static final int fontProviderFetchTimeout = 2130968851;
        public static final int fontProviderPackage = 2130968852;
        public static final int fontProviderQuery = 2130968853;
        public static final int fontStyle = 2130968854;
        public static final int fontWeight = 2130968856;
    }

    public static final class styleable {
        public static final int[] FontFamily = {
                2130968848, 2130968849, 2130968850, 2130968851,
                2130968852, 2130968853
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        public static final int[] FontFamilyFont = {
                16844082, 16844083, 16844095,
                16844143, 16844144, 2130968846,
                2130968854, 2130968855, 2130968856,
                2130969174
        };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
    }

    public static final class string {
        public static final int app_name = 2131755056;
        public static final int common_google_play_services_unknown_issue = 2131755116;
        public static final int contest_prize_win_cash_fmt = 2131755126;
        public static final int contest_prize_win_fmt = 2131755127;
        public static final int entity_contest_ended = 2131755144;
        public static final int entity_contest_idle_begin_semi = 2131755145;
        public static final int entity_contest_idle_semi_final = 2131755146;
        public static final int entity_contest_start_in = 2131755150;
        public static final int entity_contest_status_running = 2131755151;
        public static final int entity_contest_stage_begin = 2131755147;
        public static final int entity_contest_stage_semi_final = 2131755149;
        public static final int entity_contest_stage_final = 2131755148;
        public static final int status_bar_notification_info_overflow = 2131755306;
        public static final int video_entity_title_fmt = 2131755347;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131820851;
        public static final int TextAppearance_Compat_Notification_Info = 2131820852;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131820853;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820854;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131820855;
        public static final int TextAppearance_Compat_Notification_Media = 2131820856;
        public static final int TextAppearance_Compat_Notification_Time = 2131820857;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131820858;
        public static final int TextAppearance_Compat_Notification_Title = 2131820859;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131820860;
        public static final int Widget_Compat_NotificationActionContainer = 2131821049;
        public static final int Widget_Compat_NotificationActionText = 2131821050;
    }

    public static final class layout {
        public static final int notification_action = 2131558516;
        public static final int notification_action_tombstone = 2131558517;
        public static final int notification_media_action = 2131558518;
        public static final int notification_media_cancel_action = 2131558519;
        public static final int notification_template_big_media = 2131558520;
        public static final int notification_template_big_media_custom = 2131558521;
        public static final int notification_template_big_media_narrow = 2131558522;
        public static final int notification_template_big_media_narrow_custom = 2131558523;
        public static final int notification_template_custom_big = 2131558524;
        public static final int notification_template_icon_group = 2131558525;
        public static final int notification_template_lines_media = 2131558526;
        public static final int notification_template_media = 2131558527;
        public static final int notification_template_media_custom = 2131558528;
        public static final int notification_template_part_chronometer = 2131558529;
        public static final int notification_template_part_time = 2131558530;
    }

    public static final class id {
        public static final int action0 = 2131361825;
        public static final int action_container = 2131361833;
        public static final int action_divider = 2131361835;
        public static final int action_image = 2131361836;
        public static final int action_text = 2131361842;
        public static final int actions = 2131361843;
        public static final int async = 2131361851;
        public static final int blocking = 2131361872;
        public static final int cancel_action = 2131361884;
        public static final int chronometer = 2131361891;
        public static final int end_padder = 2131361959;
        public static final int forever = 2131362040;
        public static final int icon = 2131362088;
        public static final int icon_group = 2131362089;
        public static final int info = 2131362094;
        public static final int italic = 2131362097;
        public static final int line1 = 2131362113;
        public static final int line3 = 2131362114;
        public static final int media_actions = 2131362138;
        public static final int normal = 2131362151;
        public static final int notification_background = 2131362152;
        public static final int notification_main_column = 2131362153;
        public static final int notification_main_column_container = 2131362154;
        public static final int right_icon = 2131362179;
        public static final int right_side = 2131362180;
        public static final int status_bar_latest_event_content = 2131362319;
        public static final int text = 2131362330;
        public static final int text2 = 2131362331;
        public static final int time = 2131362343;
        public static final int title = 2131362348;
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231024;
        public static final int notification_bg = 2131231025;
        public static final int notification_bg_low = 2131231026;
        public static final int notification_bg_low_normal = 2131231027;
        public static final int notification_bg_low_pressed = 2131231028;
        public static final int notification_bg_normal = 2131231029;
        public static final int notification_bg_normal_pressed = 2131231030;
        public static final int notification_icon_background = 2131231031;
        public static final int notification_template_icon_bg = 2131231032;
        public static final int notification_template_icon_low_bg = 2131231033;
        public static final int notification_tile_bg = 2131231034;
        public static final int notify_panel_notification_icon_bg = 2131231035;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165293;
        public static final int compat_button_inset_vertical_material = 2131165294;
        public static final int compat_button_padding_horizontal_material = 2131165295;
        public static final int compat_button_padding_vertical_material = 2131165296;
        public static final int compat_control_corner_material = 2131165297;
        public static final int notification_action_icon_size = 2131165427;
        public static final int notification_action_text_size = 2131165428;
        public static final int notification_big_circle_margin = 2131165429;
        public static final int notification_content_margin_start = 2131165430;
        public static final int notification_large_icon_height = 2131165431;
        public static final int notification_large_icon_width = 2131165432;
        public static final int notification_main_column_padding_top = 2131165433;
        public static final int notification_media_narrow_margin = 2131165434;
        public static final int notification_right_icon_size = 2131165435;
        public static final int notification_right_side_padding_top = 2131165436;
        public static final int notification_small_icon_background_padding = 2131165438;
        public static final int notification_small_icon_size_as_large = 2131165439;
        public static final int notification_subtext_size = 2131165440;
        public static final int notification_top_pad = 2131165441;
        public static final int notification_top_pad_large_text = 2131165442;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099825;
        public static final int notification_icon_bg_color = 2131099826;
        public static final int notification_material_background_media_default_color = 2131099827;
        public static final int primary_text_default_material_dark = 2131099836;
        public static final int ripple_material_light = 2131099843;
        public static final int secondary_text_default_material_dark = 2131099844;
        public static final int secondary_text_default_material_light = 2131099845;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131427332;
        public static final int google_play_services_version = 2131427336;
        public static final int status_bar_notification_info_maxnum = 2131427343;
    }
}
