/*
 * Stand-in for Google Sign-In (play-services-auth, sign-in service): the stand-in account that
 * sign-in gives (a test may set another with setStandInAccount), and the sign-in client.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {
    static String sId = "30003";
    static String sName = "Gil Googler";
    static String sEmail = "gil.googler@example.com";
    static String sPicture;

    /** For tests: the account the next sign-ins give; picture may be null. */
    public static void setStandInAccount(String id, String name, String email, String picture) {
        sId = id;
        sName = name;
        sEmail = email;
        sPicture = picture;
    }

    /**
     * Both arguments are ignored here, unlike the library, whose client keeps the options.
     */
    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }
}
