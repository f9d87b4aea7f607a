/*
 * Declares the contract between a contest-info presenter and its view. The presenter takes a
 * contest id and reacts to info taps and the end of a countdown. The view shows the contest data,
 * a countdown and a browser page.
 */
package com.velraria.app.presenters.main;

import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.MvpView;
import com.velraria.entities.domains.Contest;

public class ContestInfoContrast {
    public interface View extends MvpView {

        void startCountDown(long remainingSecondsToNextStep);

        void hideCountDown();

        void populateContest(Contest contest);

        void showBrowser(String url, int titleRes);

    }

    public interface Presenter extends MvpPresenter<View> {

        void setContestId(String contestId);

        void onInfoClick();

        void onCountDownFinished();
    }
}
