/*
 * Declares the three-step upload flow: the view shows the song info, media editing and payment
 * steps and finally hands back an UploadInfo, while the presenter receives each step's result in
 * turn.
 */
package com.velraria.app.presenters.upload;

import android.net.Uri;

import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.MvpView;
import com.velraria.app.presenters.upload.payment.UploadPaymentInfo;

public class UploadContract {

    public interface View extends MvpView {

        void showSongInfoStep();

        void showMediaEditingStep();

        void showPaymentStep(Uri videoMediaUri);

        void sendUploadRequestBack(UploadInfo uploadInfo);
    }

    public interface Presenter extends MvpPresenter<View> {

        void onSongInfoStepUpdated(String songName, String songPerformer);

        void onMediaEditingResult(Uri videoMediaUri);

        void onUploadRequested(UploadPaymentInfo paymentInfo);
    }

}
