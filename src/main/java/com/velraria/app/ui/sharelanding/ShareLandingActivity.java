/*
 * Opens a screen for one shared video: show packs the video uid and a watch flag into the intent,
 * and onCreate reads them back and hands them to a single ShareLandingFragment placed in the
 * container frame.
 */
package com.velraria.app.ui.sharelanding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.velraria.app.R;
import com.velraria.app.ui.common.ContainerActivity;
import com.velraria.app.util.FragmentNavigator;

public class ShareLandingActivity extends ContainerActivity {

    public static final String KEY_VIDEO_UID = "KEY_VIDEO_UID";
    public static final String KEY_WATCH_VIDEO = "KEY_WATCH_VIDEO";


    /**
     * Callers use this instead of building the intent themselves, so the extra keys always match
     * what onCreate reads.
     */
    public static void show(Context context, String videoUid, boolean watchVideo) {
        Intent intent = new Intent(context, ShareLandingActivity.class);
        intent.putExtra(KEY_VIDEO_UID, videoUid);
        intent.putExtra(KEY_WATCH_VIDEO, watchVideo);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.share_landing_title_watch_now);


        FragmentNavigator.showFragment(this, new FragmentNavigator.FragmentCreatorCallback() {
            @Override
            public String getTagName() {
                return ShareLandingFragment.class.getName();
            }

            @Override
            public Fragment createNewInstance() {
                // The intent is read only when a new fragment is created; a missing watch flag
                // defaults to false and a missing uid is passed as null.
                return ShareLandingFragment.newInstance(getIntent().getStringExtra(KEY_VIDEO_UID),
                        getIntent().getBooleanExtra(KEY_WATCH_VIDEO, false));
            }
        }, getFrameResId(), true);
    }
}
