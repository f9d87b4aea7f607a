package com.velraria.app.dev;

import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.impl.AbstractMvpActivity;

public class AuthTermsActivity extends AbstractMvpActivity {
    @Override
    public MvpPresenter getPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResID() {
        return 0;
    }
}
