/*
 * Defines a report screen's view, which only closes with a success code, and its presenter, which
 * takes the video uid and a chosen reason.
 */
package com.velraria.app.presenters.main.report;

import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.MvpView;

public class ReportContract {

    public interface View extends MvpView {

        void dismissWithSuccessCode();
    }

    public interface Presenter extends MvpPresenter<View> {
        void setVideoUid(String videoUid);

        void onReportClicked(int reportResId, String otherReason);
    }
}
