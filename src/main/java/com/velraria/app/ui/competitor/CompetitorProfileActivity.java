/*
 * Shows one competitor's videos on a single-fragment container screen. createIntent packs a
 * profile key and display name into extras, and onCreate reads them back to title the toolbar and
 * hand the key to a VideosFragment.
 */
package com.velraria.app.ui.competitor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.velraria.app.R;
import com.velraria.app.ui.common.ContainerActivity;
import com.velraria.app.ui.profilevideos.VideosFragment;
import com.velraria.app.util.FragmentNavigator;

public class CompetitorProfileActivity extends ContainerActivity {

    /**
     * Both extra keys must match between createIntent and onCreate, or the read in onCreate
     * returns null.
     */
    private static final String KEY_PROFILE_KEY = "KEY_PROFILE_KEY";
    private static final String KEY_PROFILE_NAME = "KEY_PROFILE_NAME";

    /**
     * Assigned by CompetitorProfileActivity_ViewBinding; onCreate uses it only after
     * super.onCreate has returned.
     */
    @BindView(R.id.act_container_toolbar)
    Toolbar mToolbar;

    public static Intent createIntent(Context context, String profileKey, String profileName) {
        Intent intent = new Intent(context, CompetitorProfileActivity.class);
        intent.putExtra(KEY_PROFILE_KEY, profileKey);
        intent.putExtra(KEY_PROFILE_NAME, profileName);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Declared final because the anonymous creator callback below captures it.
        final String key = getIntent().getStringExtra(KEY_PROFILE_KEY);
        String name = getIntent().getStringExtra(KEY_PROFILE_NAME);

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(name);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // FragmentNavigator gets a callback rather than a fragment, so the VideosFragment, tagged
        // with its class name, is built only when createNewInstance is called.
        FragmentNavigator.showFragment(this, new FragmentNavigator.FragmentCreatorCallback() {
            @Override
            public String getTagName() {
                return VideosFragment.class.getName();
            }

            @Override
            public Fragment createNewInstance() {
                return VideosFragment.newInstance(key);
            }
        }, getFrameResId(), true);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_fragment_container;
    }
}
