/*
 * Drives the upload flow step by step and gathers the results in one UploadInfo created with the
 * presenter. Creation shows the song info step. Song details lead to media editing, and the edited
 * video leads to payment. The payment info then triggers validation and the hand-back.
 */
package com.velraria.app.presenters.upload;

import android.net.Uri;

import com.velraria.app.core.impl.AbstractMvpPresenter;
import com.velraria.app.presenters.upload.payment.UploadPaymentInfo;

import timber.log.Timber;

public class UploadPresenter extends AbstractMvpPresenter<UploadContract.View> implements UploadContract.Presenter {

    private UploadInfo mUploadInfo;


    public UploadPresenter() {
        mUploadInfo = new UploadInfo();
    }

    @Override
    public void onCreate(UploadContract.View view) {
        super.onCreate(view);
        getView().showSongInfoStep();
    }

    @Override
    public void onSongInfoStepUpdated(String songName, String songPerformer) {
        mUploadInfo.setSongName(songName);
        mUploadInfo.setSongPerformer(songPerformer);
        getView().showMediaEditingStep();
    }

    @Override
    public void onMediaEditingResult(Uri videoMediaUri) {
        Timber.d("onMediaEditingResult: %s", videoMediaUri);
        // Only the Uri's path is kept, and a Uri without a path stores null, which later makes
        // isValid() fail. A null Uri throws here.
        mUploadInfo.setVideoPath(videoMediaUri.getPath());
        getView().showPaymentStep(videoMediaUri);
    }

    @Override
    public void onUploadRequested(UploadPaymentInfo paymentInfo) {
        mUploadInfo.setPaymentInfo(paymentInfo);
        if (mUploadInfo.isValid()) {
            if (isViewAttached()) {
                // The presenter's own UploadInfo instance is passed, not a copy.
                getView().sendUploadRequestBack(mUploadInfo);
            }
        } else {
            // Invalid data is only logged, and the view is not called.
            Timber.w("Upload info is not valid: %s", mUploadInfo);
        }
    }
}
