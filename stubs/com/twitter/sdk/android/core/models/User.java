/* Stand-in for Twitter Kit (sign-in service): the signed-in user as verifyCredentials gives it. */
package com.twitter.sdk.android.core.models;

public class User {
    public final String email;

    public User(String email) {
        this.email = email;
    }
}
