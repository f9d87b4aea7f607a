/*
 * Stand-in for Firebase Auth (sign-in service): a provider's sign-in token and the account it
 * belongs to, as the sign-in stand-ins registered it; an unregistered token gets an account id
 * derived from the token and no name, email or photo.
 */
package com.google.firebase.auth;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AuthCredential {

    private static final Map<String, String[]> sAccounts = new ConcurrentHashMap<>();

    final String mProvider;
    final String mAccountId;
    final String mName;
    final String mEmail;
    final String mPhotoUrl;

    AuthCredential(String provider, String token) {
        String[] account = token != null ? sAccounts.get(token) : null;
        mProvider = provider;
        // An unregistered token gets an id derived from the token itself, where Firebase would
        // instead check the token with its provider.
        mAccountId = account != null ? account[0] : UUID.nameUUIDFromBytes(String.valueOf(token).getBytes()).toString();
        mName = account != null ? account[1] : null;
        mEmail = account != null ? account[2] : null;
        mPhotoUrl = account != null ? account[3] : null;
    }

    /** Called by the sign-in stand-ins (or a test): the account that a token they hand out belongs to. */
    public static void putAccount(String token, String accountId, String name, String email, String photoUrl) {
        sAccounts.put(token, new String[]{accountId, name, email, photoUrl});
    }

    public String getProvider() {
        return mProvider;
    }
}
