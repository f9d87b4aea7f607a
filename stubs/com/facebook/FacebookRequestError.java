/* Stand-in for the Facebook SDK (sign-in service): the error of a Graph request. */
package com.facebook;

public class FacebookRequestError {
    private final String mMessage;

    public FacebookRequestError(String message) {
        mMessage = message;
    }

    public FacebookException getException() {
        // Makes a new exception on each call, whereas the SDK returns the one it stored.
        return new FacebookException(mMessage);
    }
}
