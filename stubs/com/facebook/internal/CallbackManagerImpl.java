/* Stand-in for the Facebook SDK (sign-in service): passes the login activity result to the registered callback. */
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

public class CallbackManagerImpl implements CallbackManager {
    private FacebookCallback<LoginResult> mLoginCallback;

    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        mLoginCallback = callback;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RequestCodeOffset.Login.toRequestCode() || mLoginCallback == null) {
            return false;
        }
        // Reads the token from an access_token extra, and every other outcome becomes onCancel,
        // never onError, unlike the SDK, which reports login failures through onError.
        String token = data != null ? data.getStringExtra("access_token") : null;
        if (resultCode == Activity.RESULT_OK && token != null) {
            mLoginCallback.onSuccess(new LoginResult(new AccessToken(token)));
        } else {
            mLoginCallback.onCancel();
        }
        return true;
    }

    public enum RequestCodeOffset {
        Login;

        public int toRequestCode() {
            return 0xFACE + ordinal();
        }
    }
}
