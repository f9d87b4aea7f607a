/*
 * Checks the sign-in state. When signed out, it replaces the whole task with the authentication
 * screen, finishes the caller, and returns false so callers can stop their own setup.
 */
package com.velraria.app.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.velraria.app.models.auth.AuthProvider;
import com.velraria.app.ui.authentication.AuthenticationActivity;

import timber.log.Timber;

public class AuthorizedUtil {

    public static boolean ensureUserIsLoggedIn(@NonNull Activity activity) {
        if (!AuthProvider.getInstance().isSignedIn()) {
            Timber.i("User doesn't login yet. Close the activity: %s", activity.getClass().getSimpleName());
            Intent intent = new Intent(activity.getApplicationContext(), AuthenticationActivity.class);
            // CLEAR_TASK only takes effect together with NEW_TASK, and together they drop every
            // activity in the task so Back can't return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            activity.finish();
            return false;
        }
        return true;
    }


}
