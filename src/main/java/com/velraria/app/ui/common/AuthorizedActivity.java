package com.velraria.app.ui.common;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.velraria.app.core.base.AbstractActivity;

/**
 * A login authorized activity
 * will redirect to login page if user isn't logged in
 */
public abstract class AuthorizedActivity extends AbstractActivity{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The result is ignored, so subclass onCreate code still runs after the redirect and
        // finish.
        AuthorizedUtil.ensureUserIsLoggedIn(this);
    }
}
