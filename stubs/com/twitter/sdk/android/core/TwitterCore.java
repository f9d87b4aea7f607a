/* Stand-in for Twitter Kit (sign-in service): the session manager and the API client of the active session. */
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static final TwitterCore sInstance = new TwitterCore();
    private final SessionManager<TwitterSession> mSessionManager = new SessionManager<>();

    public static TwitterCore getInstance() {
        return sInstance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return mSessionManager;
    }

    /**
     * Builds a new client on every call; Twitter Kit caches one per session.
     */
    public TwitterApiClient getApiClient() {
        return new TwitterApiClient(mSessionManager.getActiveSession());
    }
}
