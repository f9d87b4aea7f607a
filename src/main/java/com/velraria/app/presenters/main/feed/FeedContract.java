/*
 * Declares the view and presenter interfaces for the contest video feed. The presenter reacts to
 * network changes, to winner and coupon-dialog actions, and to per-video play, like, dislike and
 * gift events, each of which passes the video id along with its Video. The view receives
 * data-state and upload changes, contest and ended-contest details, countdown and user status for
 * the status layer, the video map, and dialogs to show. In return it provides billing, a UI
 * Context and string lookup.
 */
package com.velraria.app.presenters.main.feed;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v4.util.SimpleArrayMap;

import com.google.firebase.database.Query;
import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.MvpView;
import com.velraria.app.ui.main.BillingProvider;
import com.velraria.entities.domains.Contest;
import com.velraria.entities.domains.MiniProfile;
import com.velraria.entities.domains.Video;

public class FeedContract {

    public interface View extends MvpView {

        void onDataStateChanged(FeedDataState state);

        void onUploadStateChanged(boolean isUploading);

        void showRemindUploadDialog();

        void showWillStartCountDown(long remainingSeconds);

        void showContestSelectionDialog();

        void updateContestInfo(Contest contest);

        void updateEndedContestInfo(String imageUri, String prize);

        void updateEndedContestWinnerVideosQuery(Query dataRef);

        /**
         * An ended contest's result reaches the view through one of three calls: winner still
         * being processed, no winner, or a named winner with a picture and a prize.
         */
        void updateEndedContestProcessWinner();

        void updateEndedContestNoWinner();

        void updateEndedContestWinner(String name, String picUrl, String prize);

        void showWinningPrize(String prize);

        void updateStatusLayerCountdown(boolean showCountDown, long remainingSeconds, boolean isSoon);

        void hideStatusLayerTitle();

        void updateStatusLayerUser(FeedUserStatus status);

        void updateStatusLayerInfo(String contestInfo, String imageUri, String prize);

        void updateVideosAdapter(SimpleArrayMap<String, Video> videos);

        BillingProvider getBillingProvider();

        Context getUIContext();

        String getString(@StringRes int resId);

        void refreshToCleanState();

        void showPopupSendGiftSuccess(String giftReceiver);

        void showWinnerProfile(MiniProfile winner);

        void showConfirmCouponUsageDialog(String couponCode);
    }

    public interface Presenter extends MvpPresenter<View> {

        void onNetworkChanged(boolean isConnected);
        void onWinnerClicked();
        void onCouponUsageDialogConfirmed();
        void onVideoPlaying(String videoId, Video video);
        void onVideoLiked(String videoId, Video video);
        void onVideoDisliked(String videoId, Video video);
        void onGiftClicked(String videoId, Video video);
    }
}
