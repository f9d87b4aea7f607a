/*
 * Stand-in for Google Play services (play-services-base, sign-in service): keeps the options of
 * the APIs it is built with; it connects to nothing, so the connection never fails.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {
    private final Map<Api<?>, Object> mOptions;
    /**
     * Starts connected; the library connects only after connect() or auto-management.
     */
    private boolean mConnected = true;

    private GoogleApiClient(Map<Api<?>, Object> options) {
        mOptions = options;
    }

    @SuppressWarnings("unchecked")
    public <O> O getOptions(Api<O> api) {
        return mConnected ? (O) mOptions.get(api) : null;
    }

    public void disconnect() {
        mConnected = false;
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Map<Api<?>, Object> mOptions = new HashMap<>();

        public Builder(Context context) {
        }

        /**
         * Both arguments are ignored here, so there is no lifecycle management and no failure
         * callback.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            mOptions.put(api, options);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mOptions);
        }
    }
}
