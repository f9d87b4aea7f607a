/*
 * Lets the user take or pick a video, checks that it can be opened, and loads it into a
 * K4LVideoTrimmer for trimming. The camera and gallery buttons start activities for result.
 * onActivityResultFromOnResume filters those results and, for a readable video, swaps the picker
 * layout for the editing layout and hands the URI to the trimmer. The trimmer's listener is
 * attached in onStart and detached in onStop. It shows the progress view while trimming, passes
 * the trimmed URI to a host that implements Callback, returns to the picker on cancel, and shows a
 * dialog on error.
 */
package com.velraria.app.ui.upload;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velraria.app.R;
import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.impl.AbstractMvpFragment;

import java.io.File;
import java.io.IOException;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

import timber.log.Timber;

public class MediaEditingFragment extends AbstractMvpFragment {

    /**
     * Request codes that tell camera and gallery results apart in onActivityResultFromOnResume;
     * results with any other code are ignored there.
     */
    private static final int PICK_VIDEO_GALLERY_CODE = 231;
    private static final int PICK_VIDEO_CAMERA_CODE = 980;

    /**
     * mLayoutPicker and mLayoutEditing are switched together, one VISIBLE and the other GONE, by
     * switchToTrimmingLayout and switchToVideoPicker.
     */
    @BindView(R.id.fragment_upload_editing_layout_picker)
    View mLayoutPicker;

    @BindView(R.id.fragment_upload_editing_layout_editing)
    View mLayoutEditing;

    /**
     * Shown from onTrimStarted until getResult or onError hides it again.
     */
    @BindView(R.id.fragment_upload_editing_layout_progress)
    View mViewProgress;

    @BindView(R.id.fragment_upload_editing_video_trimmer)
    K4LVideoTrimmer mVideoTrimmer;

    /**
     * URI currently loaded into the trimmer; reset to null when the picker is shown again.
     */
    private Uri mVideoUri;

    @OnClick(R.id.fragment_upload_editing_fab_camera)
    void onFabCameraClicked(View v) {
        startCameraIntent();
    }

    @OnClick(R.id.fragment_upload_editing_fab_gallery)
    void onFabGalleryClicked(View v) {
        startGalleryIntent();
    }

    /**
     * getResult and onError post their view work through runOnUiThread, which drops it when the
     * fragment has no activity. onTrimStarted and cancelAction touch views directly without
     * posting.
     */
    private OnTrimVideoListener mOnTrimVideoListener = new OnTrimVideoListener() {
        @Override
        public void onTrimStarted() {
            Timber.d("onTrimStarted");
            mViewProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public void getResult(final Uri uri) {
            Timber.d("getResult: %s", uri);
            runOnUiThread(() -> {
                mViewProgress.setVisibility(View.GONE);

                // The trimmed URI reaches the host only if the activity implements Callback;
                // otherwise the progress view is hidden and the result goes nowhere.
                if (getActivity() instanceof Callback) {
                    ((Callback) getActivity()).onVideoEdited(uri);
                }
            });
        }

        @Override
        public void cancelAction() {
            switchToVideoPicker();
            Timber.d("cancelAction");
        }

        @Override
        public void onError(final String message) {
            Timber.w("onError: %s", message);
            runOnUiThread(() -> {
                mViewProgress.setVisibility(View.GONE);
                showErrorDialog(message);
            });
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // btSave is looked up inside the trimmer's own view tree, and the type check keeps this
        // from failing if that view is absent or is not a Button.
        View saveButton = mVideoTrimmer.findViewById(R.id.btSave);
        if (saveButton != null && saveButton instanceof Button) {
            ((Button)saveButton).setText(R.string.media_editting_trim);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_media_editing;
    }

    private void startCameraIntent() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Caps camera capture with the same 60 that onStart passes to setMaxDuration.
        takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);
        startActivityForResult(takeVideoIntent, PICK_VIDEO_CAMERA_CODE);
    }

    private void startGalleryIntent() {
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        // The picker offers only content of MIME type video/mp4.
        galleryIntent.setType("video/mp4");
        startActivityForResult(galleryIntent, PICK_VIDEO_GALLERY_CODE);
    }

    @Override
    protected void onActivityResultFromOnResume(int requestCode, int resultCode, Intent data) {
        super.onActivityResultFromOnResume(requestCode, resultCode, data);

        Timber.d("onActivityResult: %d %s", resultCode, data);
        // A non-OK result, such as a cancelled capture, and any unrelated request code both return
        // before data is read.
        if (resultCode != Activity.RESULT_OK
                || (requestCode != PICK_VIDEO_CAMERA_CODE && requestCode != PICK_VIDEO_GALLERY_CODE)) {
            return;
        }

        // When data is null or carries no URI, nothing changes and the picker stays visible.
        Uri selectedVideoUri = data != null ? data.getData() : null;
        if (selectedVideoUri != null) {
            switchToTrimmingLayout(selectedVideoUri);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Without a context there is no cache directory, so the trimmer is left unconfigured for
        // this start.
        if (getContext() == null) {
            return;
        }

        // Configuration is repeated on every onStart because onStop clears the listener and
        // destroys the trimmer.
        mVideoTrimmer.setMaxDuration(60);
        mVideoTrimmer.setOnTrimVideoListener(mOnTrimVideoListener);
        mVideoTrimmer.setVideoInformationVisibility(true);

        // Trimmed output goes under the app cache directory; the trailing separator makes the path
        // a directory prefix.
        final String destinationPath = getContext().getCacheDir().getPath() + File.separator;
        mVideoTrimmer.setDestinationPath(destinationPath);
        hideVideoTextSize(mVideoTrimmer);
    }

    @Override
    public void onStop() {
        super.onStop();
        mVideoTrimmer.setOnTrimVideoListener(null);
        mVideoTrimmer.destroy();
    }

    private void switchToTrimmingLayout(Uri selectedVideoUri) {
        // For an unreadable URI the layouts and mVideoUri stay as they were, and only an error
        // dialog appears.
        if (ensureValidVideo(selectedVideoUri)) {
            Timber.i("Video is valid. Update to Trim URI");
            mVideoUri = selectedVideoUri;
            mLayoutEditing.setVisibility(View.VISIBLE);
            mLayoutPicker.setVisibility(View.GONE);

            if (mVideoUri != null) {
                Timber.d("set video url: %s", mVideoUri);
                mVideoTrimmer.setVideoURI(mVideoUri);
            }
        } else {
            Timber.i("Invalid video pick");
            showErrorDialog(R.string.error_invalid_video);
        }
    }

    /**
     * A video counts as valid when MediaMetadataRetriever accepts it as a data source; duration
     * and tracks are not checked. Any exception from setDataSource gives false, and the retriever
     * is released in finally on both paths.
     */
    private boolean ensureValidVideo(Uri videoUri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getContext(), videoUri);
        } catch (Exception ex) {
            Timber.w(ex, "Invalid video format with MediaMetadataRetriever");
            return false;
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
                // The check's result stands either way.
            }
        }

        return true;
    }

    private void switchToVideoPicker() {
        mVideoUri = null;
        mLayoutEditing.setVisibility(View.GONE);
        mLayoutPicker.setVisibility(View.VISIBLE);
    }

    @Override
    public MvpPresenter getPresenter() {
        return null;
    }

    /**
     * Runs the runnable on the activity's UI thread, or drops it silently when the fragment is not
     * attached.
     */
    private void runOnUiThread(Runnable runnable) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    /**
     * Depth-first search that stops at the first non-group TextView with id textSize and makes it
     * INVISIBLE, so it keeps its layout space. A true from a nested group ends the outer loops
     * too, so at most one view is hidden.
     */
    private static boolean hideVideoTextSize(ViewGroup v) {
        for (int i = 0; i < v.getChildCount(); i++) {
            View child = v.getChildAt(i);
            if (child instanceof ViewGroup) {
                if (hideVideoTextSize((ViewGroup) child)) {
                    return true;
                }
            } else if (child instanceof TextView && child.getId() == R.id.textSize) {
                ((TextView) child).setVisibility(View.INVISIBLE);
                return true;
            }
        }
        return false;
    }

    /**
     * Implemented by the host activity to receive the URI of the trimmed video.
     */
    public interface Callback {
        void onVideoEdited(Uri outputUri);
    }
}
