/* Stand-in for the Facebook SDK (sign-in service): the access token of a stand-in login. */
package com.facebook;

public class AccessToken {
    private final String mToken;

    /**
     * Holds only the token string, whereas the SDK's AccessToken also carries application and user
     * ids.
     */
    public AccessToken(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
