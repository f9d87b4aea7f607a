/*
 * Drives the settings menu. The item array is built once in the constructor and pushed to the view
 * on each start. Clicks are mapped back to actions by their position in that array. Log-out takes
 * two steps: the last item only asks the view for confirmation, and onSignOutConfirmed performs
 * the sign-out, whose completion sends an attached view back to the auth screen.
 */
package com.velraria.app.presenters.settings;

import com.velraria.app.R;
import com.velraria.app.core.impl.AbstractMvpPresenter;
import com.velraria.app.models.auth.AuthProvider;

import timber.log.Timber;

public class SettingsPresenter extends AbstractMvpPresenter<SettingsContract.View>
        implements SettingsContract.Presenter {

    /**
     * The order is significant, because onMenuClicked uses each item's array index as its action
     * key.
     */
    private SettingsMenuItem[] mSectionList;

    public SettingsPresenter() {
        init();
    }

    private void init() {
        // Only the log-out entry is highlighted. Reordering or inserting entries here needs the
        // same change in the switch of onMenuClicked.
        mSectionList = new SettingsMenuItem[] {
                new SettingsMenuItem(R.string.settings_account_notifications),
                new SettingsMenuItem(R.string.settings_account_wallet_manager),
                new SettingsMenuItem(R.string.settings_about_faq),
                new SettingsMenuItem(R.string.settings_about_terms_condition),
                new SettingsMenuItem(R.string.settings_about_privacy_policy),
                new SettingsMenuItem(R.string.settings_about_about_us),
                new SettingsMenuItem(R.string.settings_logout, true)
        };
    }

    @Override
    public void start() {
        super.start();

        // Title and menu are sent again each time start is called.
        getView().setTitle(R.string.settings_title);
        getView().populateMenu(mSectionList);
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void onMenuClicked(int menuIndex) {
        Timber.d("onMenuClicked: %d", menuIndex);
        // Clicks that arrive while no view is attached are logged and ignored.
        if (!isViewAttached()) return;

        SettingsContract.View view = getView();

        // Indexes follow the order of mSectionList
        switch (menuIndex) {
            case 0: view.showNotificationsSettingsScreen(); break;
            case 1: view.showWalletManagerScreen(); break;
            case 2: {
                // Each page opens with the same title resource as its menu entry.
                view.presentBrowser("http://company.example/faq-page/", R.string.settings_about_faq);
                break;
            }
            case 3: {
                view.presentBrowser("http://company.example/term-of-use/", R.string.settings_about_terms_condition);
                break;
            }
            case 4: {
                view.presentBrowser("http://company.example/privacy-policy/", R.string.settings_about_privacy_policy);
                break;
            }
            case 5: {
                view.presentBrowser("http://company.example/about-us/", R.string.settings_about_about_us);
                break;
            }
            // Index 6 only opens the confirmation dialog, and signing out waits for
            // onSignOutConfirmed. Any index outside 0 to 6 matches no case and does nothing.
            case 6: view.showConfirmLogOutDialog();
        }
    }

    @Override
    public void onSignOutConfirmed() {
        // The completion listener runs whether sign-out succeeded or failed. It skips navigation
        // if the view detached in the meantime.
        AuthProvider.getInstance().signOut().addOnCompleteListener(task -> {
            if (isViewAttached()) {
                getView().clearAndShowAuthScreen();
            }
        });
    }

    /**
     * A menu entry: a string resource for its title, plus a highlight flag the view can use to
     * style it. Here the flag is set only on log-out.
     */
    public static class SettingsMenuItem {
        private int mTitleResId;
        private boolean mIsHighlight;

        public SettingsMenuItem(int titleResId) {
            this(titleResId, false);
        }

        public SettingsMenuItem(int titleResId, boolean isHighlight) {
            mTitleResId = titleResId;
            mIsHighlight = isHighlight;
        }

        public int getTitleResId() {
            return mTitleResId;
        }

        public void setTitleResId(int titleResId) {
            mTitleResId = titleResId;
        }

        public boolean isHighlight() {
            return mIsHighlight;
        }

        public void setHighlight(boolean isHighlight) {
            mIsHighlight = isHighlight;
        }
    }
}
