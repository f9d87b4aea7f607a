/*
 * Callback a verification page uses to tell its host that the user agreed.
 */
package com.velraria.app.ui.verification;

public interface VerificationPageListener {
    void onPageAgreed();
}
