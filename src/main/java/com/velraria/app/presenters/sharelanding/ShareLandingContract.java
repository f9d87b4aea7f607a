/*
 * Declares the contract between the shared-video landing screen and its presenter. The presenter
 * is set up through setArgs with a video key, a watching flag and a start flag. It drives the view
 * with video data, like and comment counts, loading, closing and winner states. In turn it answers
 * the view's requests for the share message and video key, and handles its like, dislike and
 * watch-contest taps.
 */
package com.velraria.app.presenters.sharelanding;

import android.support.annotation.NonNull;

import com.google.firebase.database.ValueEventListener;
import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.MvpView;
import com.velraria.entities.domains.Video;

public class ShareLandingContract {

    public interface View extends MvpView {

        void showAsWinner();

        void showMainFeed();

        String formatShareMess(String shareLink);

        void reloadVideo(@NonNull Video video);

        void toggleVoteControls(boolean visible);

        void toggleLoading(boolean loading);

        void close();


        void getVotesListener(ValueEventListener listener);

        void showLikesCount(long likeCount);

        void showCommentsCount(long count);

        void toggleWatchingMode(Boolean watching);
    }

    public interface Presenter extends MvpPresenter<View> {

        void setArgs(String videoKey, Boolean watching, Boolean start);

        void onWatchContestClicked();

        String getShareMessage();

        String getVideoKey();

        void onBtnDislikeClicked();

        void onBtnLikeClicked();

    }
}
