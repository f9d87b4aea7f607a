/*
 * Declares the wallet screen contract; the presenter's only task is to supply the query for the
 * signed-in user's coupon transactions.
 */
package com.velraria.app.presenters.settings.wallet;

import com.google.firebase.database.Query;
import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.MvpView;

public class WalletContract {
    public interface View extends MvpView {}

    public interface Presenter extends MvpPresenter<View> {
        Query getCouponsByProfileQuery();
    }
}
