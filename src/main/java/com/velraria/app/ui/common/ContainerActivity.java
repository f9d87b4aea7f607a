/*
 * Hosts fragments in a shared frame under a toolbar that acts as the action bar, and inherits the
 * sign-in check and ExoPlayer from AbstractExoMvpActivity. The toolbar's navigation icon triggers
 * back navigation only while the activity is started.
 */
package com.velraria.app.ui.common;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.velraria.app.R;
import com.velraria.app.core.MvpPresenter;

public abstract class ContainerActivity extends AbstractExoMvpActivity implements ExoPlayerHost {

    @BindView(R.id.act_container_toolbar)
    Toolbar mToolbar;
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops before touching the toolbar when the user has been sent to sign in.
        if (!AuthorizedUtil.ensureUserIsLoggedIn(this)) return;

        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    
    protected void setToolbarTitle(@StringRes int titleRes){
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(titleRes);
    }
    
    @IdRes
    public static int getFrameResId(){
        return R.id.act_container_frame;
    }
    
    @Override
    protected void onStart() {
        super.onStart();

        mToolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    @Override
    protected void onStop() {
        // Cleared here to match the listener set in onStart.
        mToolbar.setNavigationOnClickListener(null);
        super.onStop();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_fragment_container;
    }
    
    @Override
    public MvpPresenter getPresenter() {
        return null;
    }
}
