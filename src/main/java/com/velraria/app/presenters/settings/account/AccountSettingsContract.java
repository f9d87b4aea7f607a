/*
 * Defines the account settings contract. The view receives a title, the signed-in user's name,
 * email and photo, and the social account entries with their linked state. The presenter adds no
 * methods beyond the base contract.
 */
package com.velraria.app.presenters.settings.account;

import android.net.Uri;
import android.support.annotation.StringRes;

import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.MvpView;

import java.util.ArrayList;

public class AccountSettingsContract {

    public interface View extends MvpView {
        void setTitle(@StringRes int resTitleId);

        void setUserInfo(String displayName, String email, Uri photoUrl);

        void refreshAccounts(ArrayList<AccountSettingsPresenter.SocialAccount> socialAccounts);
    }

    public interface Presenter extends MvpPresenter<View> {

    }
}
