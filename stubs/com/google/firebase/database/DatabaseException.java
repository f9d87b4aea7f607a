/*
 * Stand-in for the Firebase Realtime Database client (not served): a database error as an
 * exception (bad path, value that can't be mapped, reported error).
 */
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    DatabaseException(String message) {
        super(message);
    }

    DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
