/*
 * Stand-in for Cloud Functions for Firebase (server): runs the app's one function,
 * mint_custom_token_instagram({instagramID}), which mints the custom token of user
 * "instagram:<id>" that the Auth stand-in accepts; any other name fails with NOT_FOUND.
 */
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.Map;

public class HttpsCallableReference {

    private final String mName;

    HttpsCallableReference(String name) {
        mName = name;
    }

    public Task<HttpsCallableResult> call(Object data) {
        if (!"mint_custom_token_instagram".equals(mName)) {
            return Tasks.forException(new FirebaseException("NOT_FOUND"));
        }
        Object id = data instanceof Map ? ((Map<?, ?>) data).get("instagramID") : null;
        if (id == null || id.toString().isEmpty()) {
            return Tasks.forException(new FirebaseException("INVALID_ARGUMENT: instagramID is missing"));
        }
        // The token here is a plain local string and no request goes out, while the real client
        // calls the deployed function.
        return Tasks.forResult(new HttpsCallableResult("custom-token:instagram:" + id));
    }
}
