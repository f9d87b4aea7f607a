/*
 * Runs the sign-in flow: a credential is signed in through AuthProvider, then the user's profile
 * record is read once from the database, refreshed from the signed-in user, stamped with a login
 * time and written back before the view moves to the main screen. A profile with no device id
 * pauses the flow in a cached field until the view reports a verified device id. On an account
 * collision, the presenter looks up the email's existing sign-in methods, stores the pending
 * credential and email, signs out and asks the user to log in another way. A later successful
 * sign-in with the same email links the stored credential. Failures routed through onSignInFailed
 * sign out, reset the view and log a result event.
 */
package com.velraria.app.presenters.main.authentication;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.velraria.app.R;
import com.velraria.app.core.impl.AbstractMvpPresenter;
import com.velraria.app.models.analytics.EventParams;
import com.velraria.app.models.auth.AuthProvider;
import com.velraria.app.models.db.ProfileDBHelper;
import com.velraria.app.models.pref.AppConfigPref;
import com.velraria.app.models.pref.PrefFactory;
import com.velraria.app.util.DateTimeUtil;
import com.velraria.entities.domains.Profile;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class AuthenticationPresenter extends AbstractMvpPresenter<AuthenticationContract.View> implements AuthenticationContract.Presenter {
    /**
     * Fetched in start(); the device-verified flag calls dereference it, so start must run before
     * a sign-in reaches them.
     */
    private AppConfigPref mAppConfigPref;
    /**
     * Credential that hit an account collision, kept so it can be linked after the user signs in
     * with an existing method for the same email; cleared in internalClearCache.
     */
    private AuthCredential mLastSignInCredential;
    /**
     * Profile waiting for the view to supply a device id; onDeviceIdVerifiedSuccess ignores the
     * callback when this is null.
     */
    private Profile mCachedProfileForDeviceId;
    /**
     * Email paired with the collision credential; linking happens only when the next successful
     * profile write carries this same email.
     */
    private String mLastEmail;
    /**
     * Overwritten on every signInWithCredential call, including with null; when non-null, the
     * display name and photo come from its keys before the profile is read.
     */
    private Bundle mInstagramProfileBundle;
    private final boolean[] isLoginSuccess = {false};
    @Override
    public void start() {
        mAppConfigPref = PrefFactory.getAppConfigPref();
    }

    @Override
    public void onTermsOfUseClicked(){
        getView().showTermsOfUseBrowser("http://app.example/term-of-use/",R.string.title_terms_and_conditions);
    }
    @Override
    public void onSignInFailure(String instagramAccessToken, Throwable error) {
        Timber.w(error, "onSignInFailure: %s", instagramAccessToken);
        if (isViewAttached()) {
            final AuthenticationContract.View view = getView();
            view.showLoadingIndicator(false);
            view.showSignInError(error.getLocalizedMessage());
        }
    }
    @Override
    public void onNavSelectedPrivacyPolicy(){
        getView().presentBrowser("http://app.example/privacy-policy/",R.string.settings_about_privacy_policy);
    }
    @Override
    public void signInWithCredential(final AuthCredential credential, final String instagramAccessToken, final String email, Bundle instagramProfileBundle) {
        if (credential != null) {
            Timber.d("signInWithCredential: %s with email: %s", credential.getProvider(), email);
            if (isViewAttached()) {
                getView().showLoadingIndicator(true);
            }
            logLoginEvent(credential.getProvider());
        }
        // Stored before the asynchronous sign-in so processAuthWithDB can choose the
        // profile-update path when it succeeds.
        mInstagramProfileBundle = instagramProfileBundle;
        AuthProvider.getInstance()
                .signIn(credential, instagramAccessToken)
                .addOnSuccessListener(this::processAuthWithDB)
                .addOnFailureListener(e -> {
                    // A collision means the email already belongs to an account under another
                    // provider, so it gets its own prompt flow instead of a plain error.
                    if (e instanceof FirebaseAuthUserCollisionException) {
                        Timber.e("Firebase SignIn error: %s", e.getLocalizedMessage());
                        processCollisionException(credential, email);
                    } else {
                        Timber.e("Firebase SignIn error: %s", e.getLocalizedMessage());
                        onSignInFailed(false, e.getMessage());
                    }
                });
    }

    /**
     * Sign-in success path. With a profile bundle, the auth profile is updated first and then the
     * same single profile read runs; otherwise the read runs directly. In both cases
     * mProfileListener carries the flow on.
     */
    private void processAuthWithDB(AuthResult authResult) {
        FirebaseUser fBUser = authResult.getUser();
        final String uid = fBUser.getUid();
        if (mInstagramProfileBundle != null) {
            updateInstagramProfile(fBUser);
        } else {
            final DatabaseReference ref = ProfileDBHelper.getProfileRef(uid);
            ref.keepSynced(true);
            ref.addListenerForSingleValueEvent(mProfileListener);
        }
    }

    /**
     * Receives the stored profile, or null when none exists yet. A missing record becomes a new
     * profile built from the auth user; an existing one has its name, email and photo overwritten.
     */
    private void continueWithProfile(Profile profile) {
        if (getCurrentUser() == null) {
            onSignInFailed(false, getString(R.string.firebase_user_null_message));
            return;
        }

        if (profile == null) {
            profile = createProfile(getCurrentUser()); // Current user is guaranteed to be not null
        } else {
            updateProfile(profile, getCurrentUser());
        }

        // Stamped on both paths, so every write records this login.
        profile.setLastLoginAt(DateTimeUtil.getCurrentUnixEpoch());
        // A blank device id (null, empty or whitespace) diverts to device verification; the write
        // then happens in onDeviceIdVerifiedSuccess instead of here.
        if (StringUtils.isBlank(profile.getDeviceId())) {
            processWithDeviceId(profile);
        } else {
            processUpdateProfile(getProfileDBRef(), profile);
        }
    }

    /**
     * Parks the profile and hands control to the view; with no view attached, no request is made
     * and the flow stops here with the profile still cached.
     */
    private void processWithDeviceId(Profile profile) {
        mCachedProfileForDeviceId = profile;
        //This will be set to true after finish verifying deviceId.
        mAppConfigPref.setIsDeviceVerified(false);
        if (isViewAttached()) {
            getView().requestDeviceId();
        }
        // Continue at: Presenter::onDeviceIdVerifiedSuccess
    }

    /**
     * Copies the display name and photo from the bundle's two keys onto the auth user. The profile
     * read runs on completion whether or not the update succeeded, so a failed update does not
     * block sign-in.
     */
    private void updateInstagramProfile(FirebaseUser firebaseUser) {
        UserProfileChangeRequest requestProfile = new UserProfileChangeRequest.Builder()
                .setDisplayName(mInstagramProfileBundle.getString("iun"))
                .setPhotoUri(Uri.parse(mInstagramProfileBundle.getString("iuimg")))
                .build();

        firebaseUser
                .updateProfile(requestProfile)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        final DatabaseReference ref = ProfileDBHelper.getProfileRef(firebaseUser.getUid());
                        ref.addListenerForSingleValueEvent(mProfileListener);
                    }
                });
    }

    @Override
    public void onDeviceIdVerifiedSuccess(String deviceId) {
        if (mCachedProfileForDeviceId != null) {
            mCachedProfileForDeviceId.setDeviceId(deviceId);
            processUpdateProfile(getProfileDBRef(), mCachedProfileForDeviceId);
        }
    }

    @Override
    public void onDeviceIdVerifiedFailed(String deviceId) {
        onSignInFailed(false, getString(R.string.error_device_id_duplicated));

        mAppConfigPref.setIsDeviceVerified(false);
    }

    /**
     * Returns an empty string when no view is attached, so a message built from it can be empty.
     */
    private String getString(@StringRes int resId) {
        return isViewAttached() ? getView().getString(resId) : "";
    }

    /**
     * Resolves the path from the currently signed-in user, so it has to be called before any
     * sign-out.
     */
    private DatabaseReference getProfileDBRef() {
        return ProfileDBHelper.getProfileRef(AuthProvider.getInstance().getCurrentUser().getUid());
    }

    /**
     * The device flag is set before the write completes; the write callback then chooses between
     * success, which passes the profile's email to the linking check, and failure.
     */
    private void processUpdateProfile(final DatabaseReference ref, final Profile profile) {
        Timber.i("DatabaseReference: deviceId? %s", profile.getDeviceId());

        // Mark the device as verified
        mAppConfigPref.setIsDeviceVerified(true);
        ref.setValue(profile, (error, ref1) -> {
            if (error == null) {
                onSignInSuccess(profile.getEmail());
            } else {
                Timber.w(error.toException(), "Error updating profile to Database");
                onSignInFailed(false, error.getMessage());
            }
        });
    }

    /**
     * Copies name, email and photo URL from the auth user; a missing photo becomes null.
     */
    private Profile createProfile(FirebaseUser firebaseUser) {
        final Profile settingsProfile = new Profile();
        settingsProfile.setName(firebaseUser.getDisplayName());
        settingsProfile.setEmail(firebaseUser.getEmail());
        settingsProfile.setPhotoUrl(firebaseUser.getPhotoUrl() != null ? firebaseUser.getPhotoUrl().toString() : null);
        return settingsProfile;
    }

    private void updateProfile(@NonNull Profile profile, FirebaseUser firebaseUser) {
        profile.setName(firebaseUser.getDisplayName());
        profile.setEmail(firebaseUser.getEmail());
        profile.setPhotoUrl(firebaseUser.getPhotoUrl() != null ? firebaseUser.getPhotoUrl().toString() : null);
    }

    private FirebaseUser getCurrentUser() {
        return AuthProvider.getInstance().getCurrentUser();
    }

    /**
     * Links the credential cached by a collision when the emails match. Both link success and link
     * failure go on to the main screen, so a failed link never blocks sign-in. StringUtils.equals
     * treats two nulls as equal, but linking is still skipped when no credential is cached.
     */
    private void onSignInSuccess(String email) {
        Timber.d("onSignInSuccess, start checking if having cached signin provider and cache email");
        Timber.d("Cached email: %s with newly singed in email %s", mLastEmail, email);
        if (mLastSignInCredential != null && StringUtils.equals(mLastEmail, email)) {
            getCurrentUser().linkWithCredential(mLastSignInCredential)
                    .addOnSuccessListener(authResult -> {
                        Timber.d("Success link credential");
                        clearCacheAndProcessToMain();
                    })
                    .addOnFailureListener(e -> {
                        Timber.w(e, "Failure link credential");
                        clearCacheAndProcessToMain();
                    });
        } else {
            clearCacheAndProcessToMain();
        }
    }

    private void clearCacheAndProcessToMain() {
        Timber.d("clearCacheAndProcessToMain");
        internalClearCache();

        // Navigation and the success event happen only with a view attached, while the cache has
        // already been cleared either way.
        if (isViewAttached()) {
            final AuthenticationContract.View view = getView();
            view.navigateToMain();
            logLoginResultEvent(true, null);
        }
    }

    private void internalClearCache() {
        mLastSignInCredential = null;
        mLastEmail = null;
        mCachedProfileForDeviceId = null;
    }

    /**
     * Looks up the sign-in methods already registered for the colliding email. With none found,
     * sign-in fails. Otherwise the credential and email are cached, the user is signed out, and
     * the view offers the one method found, or the first two when there are two or more; any
     * further methods are not offered.
     */
    private void processCollisionException(final AuthCredential credential, final String email) {
        final FirebaseAuth firebaseAuth = AuthProvider.getInstance().getFirebaseAuth();
        firebaseAuth.fetchSignInMethodsForEmail(email)
                .addOnSuccessListener(result -> {
                    Timber.d("fetchProvidersForEmail result: %s = %s",email, result);
                    final List<String> signInMethods = result.getSignInMethods();
                    if (signInMethods == null || signInMethods.size() <= 0) {
                        onSignInFailed(false, "Existing providers can not be found");
                    } else {
                        mLastSignInCredential = credential;
                        mLastEmail = email;

                        // Signing out before the prompt leaves no half-finished session, and the
                        // cached credential survives because resetAuthState does not touch these
                        // fields.
                        resetAuthState();
                        final ProviderType currentProviderType = getProviderType(mLastSignInCredential.getProvider());
                        if (isViewAttached()) {
                            final AuthenticationContract.View view = getView();
                            if (result.getSignInMethods().size() == 1) {
                                view.askUserLoginAnother(currentProviderType, getProviderType(signInMethods.get(0)));
                            } else {
                                view.askUserLoginOneOfOthers(currentProviderType,
                                        getProviderType(signInMethods.get(0)), getProviderType(signInMethods.get(1)));
                            }
                        }
                    }
                })
                .addOnFailureListener(e -> onSignInFailed(false, e.getMessage()));
    }

    /**
     * Maps the three known provider id strings to the enum; any other id, including null, gives
     * Unknown.
     */
    private ProviderType getProviderType(String providerName) {
        if (StringUtils.equals(providerName, "facebook.com")) {
            return ProviderType.Facebook;
        } else if (StringUtils.equals(providerName, "twitter.com")) {
            return ProviderType.Twitter;
        } else if (StringUtils.equals(providerName, "google.com")) {
            return ProviderType.Google;
        } else {
            return ProviderType.Unknown;
        }
    }

    /**
     * Common failure exit: it signs out and resets the view first, then, only with a view
     * attached, logs a failed result and shows either the blocked-user error or the message. The
     * cached collision credential and profile are not cleared here.
     */
    private void onSignInFailed(boolean isBlocked, @NonNull String message) {
        Timber.w("onSignInFailed: isBlocked? %s", isBlocked);

        resetAuthState();
        if (!isViewAttached()) return;
        if (isBlocked) {
            logLoginResultEvent(false, "login_user_blocked");
            getView().showUserBlockedSignInError();
        } else {
            logLoginResultEvent(false, message);
            getView().showSignInError(message);
        }
    }

    private void resetAuthState() {
        // Sign-out runs even when the view is detached; only the view updates are skipped.
        AuthProvider.getInstance().signOut();
        if (!isViewAttached()) return;
        final AuthenticationContract.View view = getView();
        view.showLoadingIndicator(false);
        view.forceSocialNetworksSignOut();
    }

    private void logLoginResultEvent(boolean isSuccessful, String message) {
        final Bundle bundle = new Bundle();
        bundle.putBoolean(EventParams.PARAM_PROCESS_RESULT, isSuccessful);
        // On success the message is null, so the bundle carries a null failure message.
        bundle.putString(EventParams.PARAM_LOGIN_FAILED_MESSAGE, message);
        logEvent(EventParams.LOGIN_RESULT, bundle);
    }

    private void logLoginEvent(String provider) {
        final Bundle bundle = new Bundle();
        bundle.putString(EventParams.PARAM_LOGIN_PROVIDER, provider);
        logEvent("login", bundle);
    }

    /**
     * Shared by both profile-read paths and holds no per-call state. A suspended profile fails as
     * blocked, while a missing or active profile continues.
     */
    private final ValueEventListener mProfileListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot profileSS) {
            final Profile profile = profileSS.getValue(Profile.class);
            if (profile != null && profile.isSuspended()) {
                onSignInFailed(true,  "User is suspended");
            } else {
                continueWithProfile(profile);
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            // A cancelled read ends sign-in with the database error's message.
            onSignInFailed(false, databaseError.getMessage());
        }
    };
}
