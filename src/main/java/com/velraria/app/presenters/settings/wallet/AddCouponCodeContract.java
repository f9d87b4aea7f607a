/*
 * Declares what the coupon-code entry screen and its presenter exchange: the typed code, errors as
 * string resources, and a request to dismiss.
 */
package com.velraria.app.presenters.settings.wallet;

import android.support.annotation.StringRes;

import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.MvpView;

public class AddCouponCodeContract {
    public interface View extends MvpView {
        String getCouponCodeInput();

        void showError(@StringRes int strRes);


        void dismiss();
    }

    public interface Presenter extends MvpPresenter<View> {
        void onAddClicked();
    }
}
