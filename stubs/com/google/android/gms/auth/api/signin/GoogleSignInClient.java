/* Stand-in for Google Sign-In (play-services-auth, sign-in service): signing out keeps nothing to clear. */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    /**
     * Completes at once, clearing nothing.
     */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
