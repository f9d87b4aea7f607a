/*
 * Stand-in for the Facebook SDK (sign-in service): logs in the stand-in account (a test may set
 * another with setStandInAccount) without starting anything; the result comes on the main looper
 * through the registered CallbackManager. The access token is an unsigned JWT
 * "<base64url header>.<base64url claims>." with claims sub (id), name, email, picture.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.google.firebase.auth.AuthCredential;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Collection;

public class LoginManager {
    private static final LoginManager sInstance = new LoginManager();
    private static String sId = "10001";
    private static String sName = "Fay Booker";
    private static String sEmail = "fay.booker@example.com";
    private static String sPicture;

    private CallbackManagerImpl mCallbackManager;

    /** For tests: the account the next logins sign in; picture may be null. */
    public static void setStandInAccount(String id, String name, String email, String picture) {
        sId = id;
        sName = name;
        sEmail = email;
        sPicture = picture;
    }

    public static LoginManager getInstance() {
        return sInstance;
    }

    /**
     * Shows no login screen and ignores the permissions, unlike the SDK, which asks the user to
     * grant them.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final String token;
        try {
            token = token(new JSONObject().put("sub", sId).put("name", sName).put("email", sEmail).put("picture", sPicture));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        AuthCredential.putAccount(token, sId, sName, sEmail, sPicture);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mCallbackManager != null) {
                mCallbackManager.onActivityResult(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                        Activity.RESULT_OK, new Intent().putExtra("access_token", token));
            }
        });
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // A manager not made by CallbackManager.Factory fails here with ClassCastException, where
        // the SDK throws FacebookException.
        mCallbackManager = (CallbackManagerImpl) callbackManager;
        mCallbackManager.setLoginCallback(callback);
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        ((CallbackManagerImpl) callbackManager).setLoginCallback(null);
        if (mCallbackManager == callbackManager) {
            mCallbackManager = null;
        }
    }

    /**
     * Nothing is cleared here, unlike the SDK, which clears the current access token and profile.
     */
    public void logOut() {
        // No login is kept on this device, so there is nothing to clear.
    }

    private static String token(JSONObject claims) {
        int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
        Charset utf8 = Charset.forName("UTF-8");
        return Base64.encodeToString("{\"alg\":\"none\"}".getBytes(utf8), flags) + "."
                + Base64.encodeToString(claims.toString().getBytes(utf8), flags) + ".";
    }
}
