/*
 * Declares the payment step of an upload. The view supplies a billing provider and shows contest
 * info, fees, the free-upload state, the billing and coupon sections and progress. It can also
 * close or request the upload start with an UploadPaymentInfo. The presenter reacts to the pay
 * button and to the upload button.
 */
package com.velraria.app.presenters.upload.payment;

import android.support.annotation.StringRes;

import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.MvpView;
import com.velraria.app.ui.main.BillingProvider;

public class UploadPaymentContract {

    public interface View extends MvpView {

        BillingProvider getBillingProvider();

        void showContestInfo(String contestName, @StringRes int typeStringResId);

        void toggleProgress(boolean show);

        void showUploadFees(String uploadFees);

        /**
         * Show state in which the media is uploaded for free
         */
        void showFreeUpload();

        void showBillingInfo(boolean isShown, String billingTranId);

        void toggleCouponSection(boolean isShown, String couponCode);

        void toggleBillingSection(boolean isShown);

        void onUploadStateChanged(boolean uploadState);

        void close();

        void requestStartUploading(UploadPaymentInfo paymentInfo);
    }

    public interface Presenter extends MvpPresenter<View> {

        void onBtnPayClicked();

        void onFabUploadClicked();
    }
}
