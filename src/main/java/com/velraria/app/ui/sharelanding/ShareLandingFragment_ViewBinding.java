/*
 * Butter Knife view binding for ShareLandingFragment: the constructor looks up each annotated view
 * in the inflated layout, assigns the fragment's fields and wires click listeners to its handler
 * methods. unbind reverses this, nulling the fields and removing every listener it installed, and
 * may run only once per binding.
 */
package com.velraria.app.ui.sharelanding;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.velraria.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ShareLandingFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which uses it to detect a second call.
     */
    private ShareLandingFragment target;

    /**
     * Each of these fields keeps one view that received a click listener, so unbind can remove it
     * later; views that only fill a field are not kept.
     */
    private View view2131361822;

    private View view2131361808;

    private View view2131361805;

    private View view2131361806;

    private View view2131361804;

    private View view2131361807;

    private View view2131361820;

    private View view2131361815;

    @UiThread
    public ShareLandingFragment_ViewBinding(final ShareLandingFragment target, View source) {
        this.target = target;

        // Reused for every view that needs both a field and a click handler, or only a handler.
        View view;
        // findRequiredViewAsType throws IllegalStateException when the id is absent from the
        // layout or the view has another type, so layout and field types must stay in step.
        target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.act_share_landing_firebase_player_view, "field 'mPlayerView'", PlayerView.class);
        target.layoutUpload = Utils.findRequiredViewAsType(source, R.id.act_share_landing_layout_upload, "field 'layoutUpload'", ViewGroup.class);
        target.tvSubHead = Utils.findRequiredViewAsType(source, R.id.act_share_landing_tv_sub_contest, "field 'tvSubHead'", TextView.class);
        // The watch button is looked up once and serves both as the typed field and as the click
        // target for onWatchContestClicked.
        view = Utils.findRequiredView(source, R.id.act_landing_watch_contest, "field 'btnWatchContest' and method 'onWatchContestClicked'");
        target.btnWatchContest = Utils.castView(view, R.id.act_landing_watch_contest, "field 'btnWatchContest'", Button.class);
        view2131361808 = view;
        // DebouncingOnClickListener drops clicks that arrive before the main thread's next pass,
        // so a quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onWatchContestClicked(p0);
            }
        });
        target.mViewGroupWatch = Utils.findRequiredViewAsType(source, R.id.act_share_landing_layout_watching, "field 'mViewGroupWatch'", ViewGroup.class);
        target.imageViewOwner = Utils.findRequiredViewAsType(source, R.id.act_share_landing_image_owner, "field 'imageViewOwner'", CircleImageView.class);
        target.tvOwner = Utils.findRequiredViewAsType(source, R.id.act_share_landing_tv_onwer_name, "field 'tvOwner'", TextView.class);
        target.imWinner = Utils.findRequiredViewAsType(source, R.id.act_share_landing_im_winner, "field 'imWinner'", ImageView.class);
        target.tvPublishedDate = Utils.findRequiredViewAsType(source, R.id.act_share_landing_tv_published_date, "field 'tvPublishedDate'", TextView.class);
        target.tvCountVotes = Utils.findRequiredViewAsType(source, R.id.act_share_landing_tv_count_votes, "field 'tvCountVotes'", TextView.class);
        target.tvContestInfo = Utils.findRequiredViewAsType(source, R.id.act_share_landing_tv_contest, "field 'tvContestInfo'", TextView.class);
        view = Utils.findRequiredView(source, R.id.act_share_landing_tv_view_comments, "field 'tvViewComments' and method 'onCommentClicked'");
        target.tvViewComments = Utils.castView(view, R.id.act_share_landing_tv_view_comments, "field 'tvViewComments'", TextView.class);
        view2131361822 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCommentClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.act_landing_btn_dislike, "field 'btnDislike' and method 'onBtnDislikeClicked'");
        target.btnDislike = Utils.castView(view, R.id.act_landing_btn_dislike, "field 'btnDislike'", FloatingActionButton.class);
        view2131361805 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnDislikeClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.act_landing_btn_like, "field 'btnLike' and method 'onBtnLikeClicked'");
        target.btnLike = Utils.castView(view, R.id.act_landing_btn_like, "field 'btnLike'", FloatingActionButton.class);
        view2131361806 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnLikeClicked(p0);
            }
        });
        // The comment and share buttons, the share text and the player wrapper only get click
        // handlers; no fragment fields are assigned for them.
        view = Utils.findRequiredView(source, R.id.act_landing_btn_comment, "method 'onBtnCommentClicked'");
        view2131361804 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnCommentClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.act_landing_btn_share, "method 'onBtnShareClicked'");
        view2131361807 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnShareClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.act_share_landing_tv_share, "method 'onShareClicked'");
        view2131361820 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShareClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.act_share_landing_player_wrap, "method 'onPlayerClicked'");
        view2131361815 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayerClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ShareLandingFragment target = this.target;
        // A second unbind fails fast instead of running on cleared state.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields lets the fragment drop its references to the destroyed view
        // hierarchy.
        target.mPlayerView = null;
        target.layoutUpload = null;
        target.tvSubHead = null;
        target.btnWatchContest = null;
        target.mViewGroupWatch = null;
        target.imageViewOwner = null;
        target.tvOwner = null;
        target.imWinner = null;
        target.tvPublishedDate = null;
        target.tvCountVotes = null;
        target.tvContestInfo = null;
        target.tvViewComments = null;
        target.btnDislike = null;
        target.btnLike = null;

        // Removing the listeners stops the views from holding the fragment through the anonymous
        // listeners; the kept views are then released.
        view2131361808.setOnClickListener(null);
        view2131361808 = null;
        view2131361822.setOnClickListener(null);
        view2131361822 = null;
        view2131361805.setOnClickListener(null);
        view2131361805 = null;
        view2131361806.setOnClickListener(null);
        view2131361806 = null;
        view2131361804.setOnClickListener(null);
        view2131361804 = null;
        view2131361807.setOnClickListener(null);
        view2131361807 = null;
        view2131361820.setOnClickListener(null);
        view2131361820 = null;
        view2131361815.setOnClickListener(null);
        view2131361815 = null;
    }
}
