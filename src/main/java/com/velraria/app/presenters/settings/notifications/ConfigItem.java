/*
 * Holds one notification toggle row: a key naming the notification it controls, its on/off state,
 * and an optional listener for switch changes. The title resource is derived from the key. clear
 * drops the listener so a discarded row stops forwarding changes.
 */
package com.velraria.app.presenters.settings.notifications;

import com.velraria.app.R;

public class ConfigItem {

    public static final String VIDEO_LIKED = "VIDEO_LIKED";
    public static final String VIDEO_COMMENTED = "VIDEO_COMMENTED";
    public static final String VIDEO_PRESENT_RECEIVED = "VIDEO_PRESENT_RECEIVED";

    private String mKey;
    private boolean mEnabled;

    private ConfigItemChangedListener mListener;

    public ConfigItem(String key, boolean enabled, ConfigItemChangedListener listener) {
        mKey = key;
        mEnabled = enabled;
        mListener = listener;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public int getTitleResId() {
        // Keys other than the three constants return 0. A null key throws, as a string switch
        // requires a non-null value.
        switch (mKey) {
            case VIDEO_LIKED: return R.string.setting_notifications_my_song_liked;
            case VIDEO_COMMENTED: return R.string.setting_notifications_my_song_commented;
            case VIDEO_PRESENT_RECEIVED: return R.string.setting_notifications_got_present;
            default: return 0;
        }
    }

    /**
     * Leaves mEnabled unchanged; the listener decides what to do with the new state.
     */
    public void onSwitchCheckedChanged(boolean checked) {
        if (mListener != null)
            mListener.onCheckChanged(this, checked);
    }

    public void clear() {
        mListener = null;
    }

    interface ConfigItemChangedListener {
        void onCheckChanged(ConfigItem item, boolean checked);
    }
}
