/*
 * Shows the signed-in user's account details and which social sign-in providers are linked. On
 * each start it reads the current user from the auth provider and sends name, email and photo to
 * the view. It then collects that user's provider ids and builds one entry per supported network,
 * enabled when that network's provider id is present. Each entry carries its own title and icon
 * resources, so the view can render it without knowing the network mapping.
 */
package com.velraria.app.presenters.settings.account;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.velraria.app.R;
import com.velraria.app.core.impl.AbstractMvpPresenter;
import com.velraria.app.models.auth.AuthProvider;

import java.util.ArrayList;
import java.util.List;

public class AccountSettingsPresenter extends AbstractMvpPresenter<AccountSettingsContract.View>
        implements AccountSettingsContract.Presenter {

    /**
     * Rebuilt from scratch on every start, so it reflects the user's provider data as of that
     * call.
     */
    private ArrayList<SocialAccount> mSocialAccounts;

    @Override
    public void start() {
        super.start();

        getView().setTitle(R.string.edit_profile_title);
        loadAccounts();
    }

    private void loadAccounts() {
        FirebaseUser user = AuthProvider.getInstance().getCurrentUser();
        getView().setUserInfo(user.getDisplayName(), user.getEmail(), user.getPhotoUrl());

        mSocialAccounts = new ArrayList<>();

        List<String> providerIds = new ArrayList<>();
        // Provider ids go into a plain list so each network check is a simple membership test.
        for (UserInfo userInfo : user.getProviderData()) {
            providerIds.add(userInfo.getProviderId());
        }

        // All three entries are added in this order whether linked or not. For example, a user
        // whose only provider id is "google.com" gets Facebook false, Twiter false, Google true.
        mSocialAccounts.add(new SocialAccount(SocialNetwork.Facebook, isSocialLinked(providerIds, "facebook.com")));
        mSocialAccounts.add(new SocialAccount(SocialNetwork.Twiter, isSocialLinked(providerIds, "twitter.com")));
        mSocialAccounts.add(new SocialAccount(SocialNetwork.Google, isSocialLinked(providerIds, "google.com")));

        getView().refreshAccounts(mSocialAccounts);
    }

    /**
     * An exact, case-sensitive match against the collected provider id strings.
     */
    private boolean isSocialLinked(List<String> providers, String id) {
        return providers.contains(id);
    }

    public enum SocialNetwork {
        Facebook,
        Twiter,
        Google
    }

    /**
     * A non-static inner class, so each instance holds a reference to the presenter that created
     * it.
     */
    public class SocialAccount {
        private SocialNetwork mSocialNetwork;
        private boolean mEnabled;

        public SocialAccount(SocialNetwork socialNetwork, boolean enabled) {
            mSocialNetwork = socialNetwork;
            mEnabled = enabled;
        }

        public SocialNetwork getSocialNetwork() {
            return mSocialNetwork;
        }

        public void setSocialNetwork(SocialNetwork socialNetwork) {
            mSocialNetwork = socialNetwork;
        }

        public boolean isEnabled() {
            return mEnabled;
        }

        public void setEnabled(boolean enabled) {
            mEnabled = enabled;
        }

        @StringRes
        public int getTitleResId() {
            // Maps the network to its label resource. The default returns 0, which Android treats
            // as no resource.
            switch (getSocialNetwork()) {
                case Facebook: return R.string.social_facebook;
                case Twiter: return R.string.social_twitter;
                case Google: return R.string.social_google;
                default: return 0;
            }
        }

        @DrawableRes
        public int getIconResId() {
            // Parallels getTitleResId, so both switches need a case for any network added to the
            // enum.
            switch (getSocialNetwork()) {
                case Facebook: return R.drawable.com_facebook_button_icon_blue;
                case Twiter: return R.drawable.tw__ic_logo_default;
                case Google: return R.drawable.googleg_standard_color_18;
                default: return 0;
            }
        }
    }
}
