/*
 * Stand-in for Twitter Kit (sign-in service): verifyCredentials answers on this machine, on the
 * main looper, with the user of the session's token (its email only when asked for), or HTTP 401
 * without a session.
 */
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.ResponseBody;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountService {
    private final TwitterSession mSession;

    public AccountService(TwitterSession session) {
        mSession = session;
    }

    public Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus, Boolean includeEmail) {
        // includeEntities and skipStatus are ignored; only includeEmail changes the answer.
        return new VerifyCredentialsCall(mSession, Boolean.TRUE.equals(includeEmail));
    }

    private static class VerifyCredentialsCall implements Call<User> {
        private final TwitterSession mSession;
        private final boolean mIncludeEmail;
        private boolean mExecuted;
        private boolean mCanceled;

        VerifyCredentialsCall(TwitterSession session, boolean includeEmail) {
            mSession = session;
            mIncludeEmail = includeEmail;
        }

        @Override
        public Response<User> execute() throws IOException {
            // A second execute runs again here, unlike Retrofit, which throws
            // IllegalStateException when a call is executed or enqueued twice.
            mExecuted = true;
            if (mCanceled) {
                throw new IOException("Canceled");
            }
            try {
                String token = mSession.getAuthToken().token;
                JSONObject claims = new JSONObject(new String(Base64.decode(token.split("\\.")[1], Base64.URL_SAFE), "UTF-8"));
                return Response.success(new User(mIncludeEmail ? claims.optString("email", null) : null));
            } catch (Exception e) {
                return Response.error(401, ResponseBody.create(null, "{\"errors\":[{\"message\":\"Invalid or expired token.\"}]}"));
            }
        }

        @Override
        public void enqueue(Callback<User> callback) {
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    callback.onResponse(this, execute());
                } catch (IOException e) {
                    callback.onFailure(this, e);
                }
            });
        }

        @Override
        public boolean isExecuted() {
            return mExecuted;
        }

        @Override
        public void cancel() {
            mCanceled = true;
        }

        @Override
        public boolean isCanceled() {
            return mCanceled;
        }

        @Override
        public Call<User> clone() {
            return new VerifyCredentialsCall(mSession, mIncludeEmail);
        }

        @Override
        public Request request() {
            return new Request.Builder().url("https://api.twitter.com/1.1/account/verify_credentials.json").build();
        }

        @Override
        public Timeout timeout() {
            return Timeout.NONE;
        }
    }
}
