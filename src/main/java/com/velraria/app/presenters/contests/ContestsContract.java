/*
 * Declares the contests screen contract. The view receives the current profile and refresh calls;
 * the presenter schedules contest status refreshes and writes status changes back to the database.
 */
package com.velraria.app.presenters.contests;

import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.MvpView;
import com.velraria.entities.domains.Contest;
import com.velraria.entities.domains.Profile;

public class ContestsContract {

    public interface View extends MvpView {
        void getCurrentProfile(Profile profile);

        void updateContests();
    }

    public interface Presenter extends MvpPresenter<View> {
        void delayUpdateContestStatus(String key, Contest contest);

        void updateContestBackToDatabase(String key, Contest contest);
    }
}
