/* Stand-in for the Facebook SDK (sign-in service): a login or Graph failure. */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
