/*
 * Declares the contract for choosing a contest. The presenter adds nothing beyond the base MVP
 * lifecycle, and the view receives the contest list wrapped in snapshots and toggles a loading
 * indicator.
 */
package com.velraria.app.presenters.main;

import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.MvpView;
import com.velraria.app.util.SimpleSnapshot;
import com.velraria.entities.domains.Contest;

import java.util.List;

public class ContestSelectionContract {
    public interface Presenter extends MvpPresenter<View> {
    }

    public interface View extends MvpView {
        void updateContests(List<SimpleSnapshot<Contest>> contests);

        void toggleLoadingIndicator(boolean show);
    }
}
