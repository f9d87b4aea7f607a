/*
 * Stand-in for Firebase Instance ID (server): the messaging token of this install.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
