/*
 * Lets the user trim a video and returns the trimmed file's Uri to the caller as the activity
 * result. The source path arrives in the VIDEO_PATH_KEY intent extra. onStart registers this
 * activity as the trimmer's listener, points its output at the app's cache directory and loads the
 * video; onStop detaches the listeners and destroys the trimmer. Trimmer callbacks are moved onto
 * the UI thread, where they toggle the progress view and then finish with RESULT_OK and the Uri,
 * finish with RESULT_CANCELED, or show an error dialog.
 */
package com.velraria.app.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.velraria.app.R;
import com.velraria.app.core.base.AbstractActivity;

import java.io.File;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class TrimmerActivity extends AbstractActivity implements OnTrimVideoListener, OnK4LVideoListener {

    public static final String VIDEO_PATH_KEY = "VIDEO_PATH_KEY";

    /**
     * Stays null when the intent carries no path extra; onStart then loads no video.
     */
    private String mVideoPath;

    @BindView(R.id.trimmer_timeline)
    K4LVideoTrimmer mVideoTrimmer;
    @BindView(R.id.trimmer_layout_progress)
    View mViewProgress;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

        if (getIntent() != null && getIntent().hasExtra(VIDEO_PATH_KEY)) {
            mVideoPath = getIntent().getStringExtra(VIDEO_PATH_KEY);
        }

        // Uses the bound trimmer, so it must run after super.onCreate.
        mVideoTrimmer.setMaxDuration(60);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_trimmer;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listeners are set here and cleared in onStop, so callbacks reach this activity only
        // while it is started.
        mVideoTrimmer.setOnTrimVideoListener(this);
        mVideoTrimmer.setOnK4LVideoListener(this);
        mVideoTrimmer.setVideoInformationVisibility(true);

        final String destinationPath =
                getCacheDir().getPath() + File.separator;
        mVideoTrimmer.setDestinationPath(destinationPath);
        // Searches the trimmer's own view tree for its textSize label and hides it.
        hideVideoTextSize(mVideoTrimmer);

        // isNotBlank skips null, empty and whitespace-only paths, so Uri.parse receives only a
        // non-blank string.
        if (StringUtils.isNotBlank(mVideoPath)) {
            mVideoTrimmer.setVideoURI(Uri.parse(mVideoPath));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mVideoTrimmer.setOnTrimVideoListener(null);
        mVideoTrimmer.setOnK4LVideoListener(null);
        // Listeners are cleared before destroy, so nothing done during teardown calls back into
        // this activity.
        mVideoTrimmer.destroy();
    }

    @Override
    public void onError(final String message) {
        // View changes and dialogs must happen on the UI thread, so each trimmer callback posts
        // its work there with runOnUiThread.
        runOnUiThread(() -> {
            mViewProgress.setVisibility(View.GONE);
            showErrorDialog(message);
        });
    }

    @Override
    public void onTrimStarted() {
        runOnUiThread(() -> mViewProgress.setVisibility(View.VISIBLE));
    }

    @Override
    public void getResult(final Uri uri) {
        runOnUiThread(() -> {
            Timber.d("Result: %s", uri);
            mViewProgress.setVisibility(View.GONE);
            //show the result
            Intent intent = new Intent();
            intent.setData(uri);
            // The caller reads the trimmed file's Uri from the result intent's data.
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    @Override
    public void cancelAction() {
        runOnUiThread(() -> {
            mViewProgress.setVisibility(View.GONE);
            setResult(RESULT_CANCELED);
            finish();
        });
    }

    @Override
    public void onVideoPrepared() {
        Timber.d("onVideoPrepared");
    }

    /**
     * Finds textView by id in view hierarchy and hides it to remove video size
     *
     * @return false if view is not found and true otherwise
     */
    private boolean hideVideoTextSize(ViewGroup viewGroup) {
        // Depth-first: a nested group is searched fully before its later siblings, and the first
        // match ends the whole search.
        for (int i = 0, n = viewGroup.getChildCount(); i < n; i++) {
            final View v = viewGroup.getChildAt(i);
            if (v instanceof ViewGroup) {
                if (hideVideoTextSize((ViewGroup) v)) {
                    return true;
                }
            } else if (v instanceof TextView) {
                if (v.getId() == R.id.textSize) {
                    // INVISIBLE keeps the label's layout space, so the surrounding views do not
                    // shift.
                    v.setVisibility(View.INVISIBLE);
                    return true;
                }
            }
        }
        return false;
    }
}
