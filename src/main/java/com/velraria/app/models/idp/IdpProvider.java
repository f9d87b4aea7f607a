/*
 * Signs the user out of each external identity provider: the Facebook login manager, the active
 * Twitter session and the Google Sign-In client built with default options. onAuthSignedOut is the
 * only public entry point.
 */
package com.velraria.app.models.idp;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.velraria.app.App;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterCore;

import timber.log.Timber;

public class IdpProvider {

    private static void forceSignOutAllIdp() {
        Timber.d("forceSignOutAllIdp");
        LoginManager.getInstance().logOut();
        try {
            // Twitter.getInstance throws IllegalStateException when the Twitter kit was never
            // initialised. Catching it lets the Google sign-out below still run.
            Twitter.getInstance();
            TwitterCore.getInstance().getSessionManager().clearActiveSession();
        } catch (IllegalStateException e) {
            Timber.w(e, "Error SignOut twitter");
        }
        GoogleSignIn.getClient(App.getAppContext(), GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
    }

    public static void onAuthSignedOut() {
        forceSignOutAllIdp();
    }
}
