/*
 * Wraps a status-layer ViewGroup, binds its profile image on construction and switches the group's
 * visibility. show and updateContestInfo make it VISIBLE, and hide makes it GONE.
 */
package com.velraria.app.ui.main;

import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velraria.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class StatusLayerWrapper {

    private ViewGroup mViewGroup;

    @BindView(R.id.status_layer_profile_image)
    CircleImageView contestImageView;

    StatusLayerWrapper(ViewGroup viewGroup) {
        this.mViewGroup = viewGroup;
        // Binding happens in the constructor, so contestImageView can be used as soon as the
        // object exists.
        ButterKnife.bind(this, viewGroup);
    }

    public void updateStageCountdown(boolean showCountDown, long remainingSeconds, String prefix) {

    }

    public void updateContestInfo(String contestInfo, String imageUri, String prize) {
        mViewGroup.setVisibility(View.VISIBLE);
        // Resource id 0 resolves to no drawable, which clears the image currently shown.
        contestImageView.setImageResource(0);
    }

    public void show() {
        mViewGroup.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the layer also gives up its layout space.
        mViewGroup.setVisibility(View.GONE);
    }
}
