/*
 * Stand-in for Firebase Auth (sign-in service): the provider ids of the user with an email.
 */
package com.google.firebase.auth;

import java.util.List;

public interface SignInMethodQueryResult {

    List<String> getSignInMethods();
}
