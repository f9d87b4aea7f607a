/*
 * Stand-in for Google Sign-In (play-services-auth, sign-in service): the sign-in intent carries
 * the stand-in account (GoogleSignIn) as the client's options ask for it: the email, and an
 * unsigned JWT id token "<base64url header>.<base64url claims>." with claims sub (id), name, email,
 * picture, aud (server client id). Nothing handles the intent: a test returns it as the activity
 * result data, and getSignInResultFromIntent reads the account back; no account means canceled.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.AuthCredential;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

public class GoogleSignInApi {
    private static final String EXTRA_EMAIL = "standin.google.email";
    private static final String EXTRA_ID_TOKEN = "standin.google.id_token";
    private static final String EXTRA_SIGNED_IN = "standin.google.signed_in";

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = client.getOptions(Auth.GOOGLE_SIGN_IN_API);
        if (options == null) {
            throw new IllegalStateException("GoogleApiClient is not connected with Auth.GOOGLE_SIGN_IN_API");
        }
        Intent intent = new Intent("standin.google.SIGN_IN").putExtra(EXTRA_SIGNED_IN, true);
        if (options.mRequestEmail) {
            intent.putExtra(EXTRA_EMAIL, GoogleSignIn.sEmail);
        }
        if (options.mServerClientId != null) {
            try {
                JSONObject claims = new JSONObject().put("sub", GoogleSignIn.sId).put("name", GoogleSignIn.sName)
                        .put("email", GoogleSignIn.sEmail).put("picture", GoogleSignIn.sPicture).put("aud", options.mServerClientId);
                int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
                Charset utf8 = Charset.forName("UTF-8");
                // The id token is unsigned ("alg" none), unlike Google's id tokens, which are
                // signed, so anything that checks the signature rejects it.
                String idToken = Base64.encodeToString("{\"alg\":\"none\"}".getBytes(utf8), flags) + "."
                        + Base64.encodeToString(claims.toString().getBytes(utf8), flags) + ".";
                AuthCredential.putAccount(idToken, GoogleSignIn.sId, GoogleSignIn.sName, GoogleSignIn.sEmail, GoogleSignIn.sPicture);
                intent.putExtra(EXTRA_ID_TOKEN, idToken);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return intent;
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || !data.getBooleanExtra(EXTRA_SIGNED_IN, false)) {
            return new GoogleSignInResult(null, Status.RESULT_CANCELED);
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_ID_TOKEN));
        return new GoogleSignInResult(account, Status.RESULT_SUCCESS);
    }
}
