/* Stand-in for Twitter Kit (sign-in service): a sign-in or API failure. */
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
