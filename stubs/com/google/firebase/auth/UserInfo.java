/*
 * Stand-in for Firebase Auth (sign-in service): one provider linked to a user.
 */
package com.google.firebase.auth;

public interface UserInfo {

    String getProviderId();
}
