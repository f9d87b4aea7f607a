/*
 * A LinearLayout that inflates the upload panel layout into itself, shows a contest's image, name
 * and description, and shows upload progress on its bar. Every constructor runs init, so the child
 * views are bound and the elevation is set whether the panel is built in code or from XML.
 */
package com.velraria.app.ui.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velraria.app.R;
import com.velraria.app.util.DroidUtil;

public class UploadPanelView extends LinearLayout {

    @BindView(R.id.upload_panel_iv_contest)
    ImageView ivContest;
    @BindView(R.id.upload_panel_tv_contest_name)
    TextView tvContestName;
    @BindView(R.id.upload_panel_tv_contest_desc)
    TextView tvContestDesc;
    @BindView(R.id.upload_panel_progress_bar)
    ProgressBar mProgressBar;

    public UploadPanelView(Context context) {
        super(context);
        init(null, 0);
    }

    public UploadPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public UploadPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Inflating with this as the root adds the layout's views as children of this panel, which
        // is where bind(this) looks for them.
        inflate(getContext(), R.layout.layout_upload_panel, this);
        ButterKnife.bind(this);
        // The elevation is set in pixels, converted from 4dp for the device's screen.
        ViewCompat.setElevation(this, DroidUtil.convertDpToPixel(getContext(), 4));
    }

    public void populate(Bitmap bitmap, String name, String description) {
        ivContest.setImageBitmap(bitmap);
        tvContestName.setText(name);
        tvContestDesc.setText(description);
    }

    /**
     * Only the image is reset; the name and description texts keep their last values.
     */
    public void clear() {
        ivContest.setImageBitmap(null);
        ivContest.destroyDrawingCache();
    }

    public void updateProgress(double progress) {
        // Progress comes in as a fraction and the cast truncates it; for example, 0.425 * 100 =
        // 42.5, which becomes 42.
        mProgressBar.setProgress((int)(progress * 100));
    }
}
