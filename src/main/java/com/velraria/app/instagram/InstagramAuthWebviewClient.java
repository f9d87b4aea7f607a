/*
 * Completes an Instagram OAuth sign-in inside a WebView: when navigation reaches the redirect URL,
 * the code from that URL is exchanged for an access token on a background AsyncTask. The token and
 * the user's id, name and picture URL come back in a Bundle, set as the WebviewActivity result
 * with RESULT_OK; a null Bundle sets RESULT_CANCELED instead. In both cases the activity is
 * finished afterwards. The WebView's context must be a WebviewActivity, since it is cast to one.
 */
package com.velraria.app.instagram;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velraria.app.ui.authentication.WebviewActivity;

import io.fabric.sdk.android.services.common.CommonUtils;

import java.io.OutputStreamWriter;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import org.json.JSONTokener;

public class InstagramAuthWebviewClient extends WebViewClient {
    private final String TAG = InstagramAuthWebviewClient.class.getSimpleName();

    /**
     * Extra key holding the result Bundle; the four keys below name its entries.
     */
    public static final String EXTRA_INSTAGRAM_SIGN_IN_DATA = "eisid";
    public static final String INSTAGRAM_ACCESS_TOKEN_STRING = "iats";
    public static final String INSTAGRAM_USER_ID = "iui";
    public static final String INSTAGRAM_USER_NAME = "iun";
    public static final String INSTAGRAM_USER_IMAGE = "iuimg";

    private String mClientId;

    private String mClientSecret;

    private String mRedirectUrl;

    public InstagramAuthWebviewClient(String redirectUrl, String clientId, String secretId) {
        mRedirectUrl = redirectUrl;
        mClientId = clientId;
        mClientSecret = secretId;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true keeps the WebView from loading the redirect page itself; any other URL
        // returns false and loads normally.
        if (url.startsWith(mRedirectUrl)) {
            Log.d(TAG, mRedirectUrl);
            // Takes the text after the first '=', so "redirect?code=abc123" gives "abc123".
            String code = url.split("=")[1];

            // onPostExecute runs this listener on the main thread, where setting the result and
            // finishing the activity take place.
            new InstagramAuthRequest(mRedirectUrl, mClientId, mClientSecret, code, new InstagramAuthRequest.InstagramResponse() {
                @Override
                public void onInstagramResponse(Bundle bundle) {
                    if (bundle != null) {
                        ((WebviewActivity) view.getContext()).setResult(Activity.RESULT_OK,
                                new Intent().putExtra(EXTRA_INSTAGRAM_SIGN_IN_DATA, bundle));
                    } else {
                        ((WebviewActivity) view.getContext()).setResult(Activity.RESULT_CANCELED);
                    }
                    ((WebviewActivity) view.getContext()).finish();
                }
            }).execute();
            return true;
        }
        return false;
    }

    /**
     * Static, so it holds no reference to the outer client and keeps its own copies of the request
     * values.
     */
    private static class InstagramAuthRequest extends AsyncTask<Void, Void, Bundle> {
        private String mClientId;
        private String mClientSecret;
        private String mRedirectUrl;
        private String mCode;

        /**
         * Default token endpoint; the system property instagram.token.url replaces it when set.
         */
        private static final String TOKEN_URL = "https://api.instagram.com/oauth/access_token";


        public static interface InstagramResponse {
            public void onInstagramResponse(Bundle instagramSignInData);
        }

        /**
         * Called from onPostExecute without a null check, so it must be supplied.
         */
        public InstagramResponse mInstagramResponseListener = null;


        public InstagramAuthRequest(String redirectUrl, String clientId, String secretId, String code, InstagramResponse instagramResponse) {
            mRedirectUrl = redirectUrl;
            mClientId = clientId;
            mClientSecret = secretId;
            mCode = code;
            mInstagramResponseListener = instagramResponse;
        }

        @Override
        protected void onPostExecute(Bundle instagramSignInData) {
            mInstagramResponseListener.onInstagramResponse(instagramSignInData);
        }

        /**
         * Swaps the authorization code for an access token, sending the parameters both in the
         * query string and as a form body. Any exception is printed and null is returned, so the
         * sign-in is cancelled.
         */
        @Override
        protected Bundle doInBackground(Void... params) {
            String token = null;
            String userId = null;
            String userName = null;

            Bundle instagramSignInData = new Bundle();

            try {
                String url = System.getProperty("instagram.token.url", TOKEN_URL) + "?client_id=" + mClientId + "&client_secret=" + mClientSecret + "&redirect_uri=" + mRedirectUrl + "&grant_type=authorization_code" + "&code=" + mCode;

                HttpsURLConnection urlConnection = (HttpsURLConnection) new URL(url).openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                // Writing sends the form body; reading the input stream afterwards throws on an
                // HTTP error status, which lands in the catch.
                OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream());
                writer.write("client_id=" + mClientId + "&client_secret=" + mClientSecret + "&grant_type=authorization_code" + "&redirect_uri=" + mRedirectUrl + "&code=" + mCode);
                writer.flush();
                String response = CommonUtils.streamToString(urlConnection.getInputStream());

                // Expects a JSON object holding access_token and a user object with id, username
                // and profile_picture. A missing field throws.
                JSONObject jsonObj = (JSONObject) new JSONTokener(response).nextValue();
                token = jsonObj.getString("access_token");
                userId = jsonObj.getJSONObject("user").getString("id");
                userName = jsonObj.getJSONObject("user").getString("username");
                String userPictureUrl = jsonObj.getJSONObject("user").getString("profile_picture");

                // Values are stored only after every field has parsed, so a partial response
                // yields null rather than a half-filled Bundle.
                instagramSignInData.putString(INSTAGRAM_ACCESS_TOKEN_STRING, token);
                instagramSignInData.putString(INSTAGRAM_USER_ID, userId);
                instagramSignInData.putString(INSTAGRAM_USER_NAME, userName);
                instagramSignInData.putString(INSTAGRAM_USER_IMAGE, userPictureUrl);

            } catch (Exception ex) {
                ex.printStackTrace();
                instagramSignInData = null;
            }
            return instagramSignInData;
        }
    }
}
