/*
 * Stand-in for the Firebase Realtime Database client (not served): an anonymous subclass names
 * the generic type to read a snapshot as.
 */
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
