/*
 * Checks whether Google Play services can be used from the given activity and returns true only
 * when the status is SUCCESS.
 */
package com.velraria.app.fcm;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class PlayServicesUtils {

    public static boolean checkGooglePlaySevices(final Activity activity) {
        GoogleApiAvailability apiAvails = GoogleApiAvailability.getInstance();
        int googleServicesCode = apiAvails.isGooglePlayServicesAvailable(activity);

        switch (googleServicesCode) {
            case ConnectionResult.SUCCESS:
                return true;
            // For these four codes a library error dialog is shown and false is returned at once;
            // cancelling the dialog finishes the activity.
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            case ConnectionResult.SERVICE_DISABLED:
            case ConnectionResult.SERVICE_MISSING:
            case ConnectionResult.SERVICE_INVALID:
                GoogleApiAvailability.getInstance().showErrorDialogFragment(
                        activity, googleServicesCode, 0, dialog -> activity.finish());
                return false;
            // Any other code returns false with no dialog.
            default:
                return false;
        }
    }
}
