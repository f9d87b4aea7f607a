/*
 * Stand-in for Twitter Kit (sign-in service): authorizes the stand-in account (a test may set
 * another with setStandInAccount) without starting anything; the result comes on the main looper
 * through onActivityResult and makes the session active. The token is an unsigned JWT
 * "<base64url header>.<base64url claims>." with claims sub (id), name (screen name), email, picture.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.google.firebase.auth.AuthCredential;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.UUID;

public class TwitterAuthClient {
    private static final int REQUEST_CODE = 7301;
    private static String sId = "20002";
    private static String sScreenName = "tess_tweeter";
    private static String sEmail = "tess.tweeter@example.com";
    private static String sPicture;

    private Callback<TwitterSession> mCallback;

    public TwitterAuthClient() {
        Twitter.getInstance();
    }

    /** For tests: the account the next authorizations sign in; picture may be null. */
    public static void setStandInAccount(String id, String screenName, String email, String picture) {
        sId = id;
        sScreenName = screenName;
        sEmail = email;
        sPicture = picture;
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        // The activity is ignored and nothing is checked, unlike Twitter Kit, which throws
        // IllegalArgumentException for a null activity or callback.
        mCallback = callback;
        new Handler(Looper.getMainLooper()).post(() -> onActivityResult(REQUEST_CODE, Activity.RESULT_OK, null));
    }

    public int getRequestCode() {
        // Always 7301, where Twitter Kit returns the code from its auth config, 140 by default.
        return REQUEST_CODE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback<TwitterSession> callback = mCallback;
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        mCallback = null;
        if (resultCode != Activity.RESULT_OK) {
            callback.failure(new TwitterException("Authorization failed, request was canceled."));
            return;
        }
        TwitterSession session;
        try {
            JSONObject claims = new JSONObject().put("sub", sId).put("name", sScreenName).put("email", sEmail).put("picture", sPicture);
            session = new TwitterSession(new TwitterAuthToken(token(claims), UUID.randomUUID().toString()));
            AuthCredential.putAccount(session.getAuthToken().token, sId, sScreenName, sEmail, sPicture);
        } catch (JSONException e) {
            callback.failure(new TwitterException(e.getMessage()));
            return;
        }
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        callback.success(new Result<>(session));
    }

    private static String token(JSONObject claims) {
        int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
        Charset utf8 = Charset.forName("UTF-8");
        return Base64.encodeToString("{\"alg\":\"none\"}".getBytes(utf8), flags) + "."
                + Base64.encodeToString(claims.toString().getBytes(utf8), flags) + ".";
    }
}
