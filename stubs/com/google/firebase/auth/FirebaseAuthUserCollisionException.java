/*
 * Stand-in for Firebase Auth (sign-in service): the credential's email or account already belongs
 * to another user.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthUserCollisionException extends FirebaseException {

    /**
     * Message only, no error code.
     */
    FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
