/*
 * Drives the sign-in screen end to end under Robolectric. Each test seeds the database, the
 * telephony device id and a provider account, taps a provider button, then runs whatever screen
 * was started (verification, the Google result, the Instagram web login) and replays its result
 * into the sign-in screen. The helpers tap and then idle the main looper, replay results with a
 * pause and resume around them, drain started intents to detect Main, and read the latest
 * login_result analytics event. The assertions check the current Auth user, the profile stored
 * under profiles/<uid>, the message in the last dialog and the device-verified preference. Every
 * test begins with TestSupport.reset(null) and uses its own account ids.
 */
package com.velraria.app.ui.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.database.DataSnapshot;
import com.instagram.api.InstagramTokenStandIn;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.velraria.app.R;
import com.velraria.app.TestSupport;
import com.velraria.app.models.pref.PrefFactory;
import com.velraria.app.ui.main.MainActivity;
import com.velraria.app.ui.verification.VerificationActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sign-in with each provider through the real sign-in screen, the device verification it leads
 * to, account linking on a collision and the terms links. Each test uses accounts of its own: the
 * Auth stand-in keeps its users for the whole run.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    // region helpers

    /** A tap, then the main looper runs (the buttons take no further tap until it has). */
    private static void tap(View view) {
        // performClick returns false when the view has no click listener, so this also fails the
        // test on a button that was never wired.
        assertTrue(view.performClick());
        TestSupport.idle();
    }

    /**
     * setup runs create, start, post-create, resume and visible, so the buttons are laid out and
     * clickable when this returns.
     */
    private static ActivityController<AuthenticationActivity> openSignIn() {
        return Robolectric.buildActivity(AuthenticationActivity.class).setup();
    }

    /** The started screen hands back its result; the sign-in screen comes to the front again. */
    private static void returnResult(ActivityController<? extends Activity> caller, Intent started,
                                     int resultCode, Intent data) {
        // The result arrives while the caller is paused. The resume afterwards lets the screen act
        // on it, and idle then runs whatever it posted.
        caller.pause();
        shadowOf(caller.get()).receiveResult(started, resultCode, data);
        caller.resume();
        TestSupport.idle();
    }

    /** The uid that the Auth stand-in gives the account of a provider. */
    private static String uid(String provider, String accountId) {
        // Builds a type 3 (MD5, name-based) UUID of "provider:accountId", so the same pair always
        // gives the same uid and tests can predict it. For example, uid("facebook.com", "fb-1") is
        // the name UUID of the bytes of "facebook.com:fb-1".
        return UUID.nameUUIDFromBytes((provider + ":" + accountId).getBytes()).toString();
    }

    /**
     * The fixed name "Old Name" lets a test see whether sign-in overwrote it. The tests below use
     * is_suspended true to get the blocked error, and a shared device_id to get the duplicate
     * error.
     */
    private static Map<String, Object> profile(String deviceId, boolean suspended) {
        Map<String, Object> profile = new HashMap<>();
        profile.put("name", "Old Name");
        profile.put("device_id", deviceId);
        profile.put("is_suspended", suspended);
        return profile;
    }

    private static String shownMessage() {
        // Reads the message view of the most recent dialog. This throws NullPointerException if no
        // dialog has been shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void pressDialogButton(int which) {
        // Only AlertDialog exposes getButton, so the cast fails if the latest dialog is of another
        // kind. Going through tap means the button's handler has run by the time this returns.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which));
    }

    /** Whether Main was started since the last look (the screens started so far are taken off). */
    private static boolean openedMain(Activity activity) {
        boolean main = false;
        // getNextStartedActivity removes each intent from the queue, so the loop empties it and a
        // later call sees only newer starts. Intents without a component never count as Main.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            main |= next.getComponent() != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
        }
        return main;
    }

    @SuppressWarnings("unchecked")
    private static Bundle lastLoginResult() throws Exception {
        // Reads the private mEvents field by reflection. The cast below treats it as a list of
        // event-name and parameter pairs.
        java.lang.reflect.Field field = FirebaseAnalytics.class.getDeclaredField("mEvents");
        field.setAccessible(true);
        Bundle last = null;
        // Later matches overwrite earlier ones, so the result is the most recent login_result
        // bundle, or null when none was logged.
        for (Pair<String, Bundle> event : (List<Pair<String, Bundle>>) field.get(FirebaseAnalytics.getInstance(null))) {
            if (event.first.equals("login_result")) last = event.second;
        }
        return last;
    }

    /** Agrees to the Terms and Privacy pages, ticks the age box, answers the phone state permission. */
    private static void passVerificationPages(ActivityController<VerificationActivity> controller, boolean grant) {
        VerificationActivity verification = controller.get();
        ViewPager pager = verification.findViewById(R.id.verification_view_pager);
        // Pages 0 and 1 are the two agreement pages. Their fragments are found by the tag a
        // FragmentPagerAdapter gives them, "android:switcher:<pager id>:<position>".
        for (int page = 0; page < 2; page++) {
            View pageView = verification.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.verification_view_pager + ":" + page).getView();
            WebView web = pageView.findViewById(R.id.layout_verification_web_view);
            View agree = pageView.findViewById(R.id.verification_button_agree);
            // Agree stays disabled until the WebView reports the page as visible through
            // onPageCommitVisible.
            assertFalse(agree.isEnabled());
            // The page shows.
            shadowOf(web).getWebViewClient().onPageCommitVisible(web, shadowOf(web).getLastLoadedUrl());
            assertTrue(agree.isEnabled());
            tap(agree);
            // Tapping agree alone leaves the pager where it is. The confirmation dialog's positive
            // button is what moves it from page to page + 1.
            assertEquals(page, pager.getCurrentItem());
            pressDialogButton(DialogInterface.BUTTON_POSITIVE);
            assertEquals(page + 1, pager.getCurrentItem());
        }
        View last = verification.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.verification_view_pager + ":2").getView();
        CheckBox age = last.findViewById(R.id.frag_verification_phone_checkbox_age);
        // On this first tap the age box is unticked: its text turns red, no permission is
        // requested and the pager stays on page 2.
        tap(last.findViewById(R.id.verification_button_got_it));
        assertEquals(ContextCompat.getColor(verification, R.color.accent_red), age.getCurrentTextColor());
        assertNull(shadowOf(verification).getLastRequestedPermission());
        assertEquals(2, pager.getCurrentItem());

        // performClick toggles the box. Its return value is not checked here, unlike in tap.
        age.performClick();
        assertTrue(age.isChecked());
        tap(last.findViewById(R.id.verification_button_got_it));
        ShadowActivity.PermissionsRequest request = shadowOf(verification).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        // Granting on the application makes later permission checks pass; the callback alone does
        // not change what a permission check reports.
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        // Permission results are delivered to a paused activity, which then resumes; this replays
        // that order.
        controller.pause();
        verification.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        controller.resume();
        TestSupport.idle();
    }

    private static void setDeviceId(String deviceId) {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId(deviceId);
    }

    // endregion

    @Test
    public void facebookSignInOfANewProfileGoesThroughVerificationThenMainWritesTheProfile() {
        // No profile exists for this account, so the Facebook tap signs in and then starts
        // verification instead of Main.
        TestSupport.reset(null);
        setDeviceId("imei-fresh-1");
        LoginManager.setStandInAccount("fb-1", "Fay One", "fay.one@example.com", "https://img.example/fay.png");
        ActivityController<AuthenticationActivity> auth = openSignIn();

        tap(auth.get().findViewById(R.id.auth_btn_signin_facebook));
        Intent verify = shadowOf(auth.get()).getNextStartedActivity();
        assertEquals(VerificationActivity.class.getName(), verify.getComponent().getClassName());
        // The Auth user already exists at this point, before verification. The profile is only
        // written after the verification result comes back.
        assertEquals(uid("facebook.com", "fb-1"), FirebaseAuth.getInstance().getCurrentUser().getUid());

        ActivityController<VerificationActivity> verification =
                Robolectric.buildActivity(VerificationActivity.class, verify).setup();
        passVerificationPages(verification, true);
        // With all pages passed and the permission granted, verification finishes with a result,
        // which is replayed into the sign-in screen.
        assertTrue(verification.get().isFinishing());
        returnResult(auth, verify, shadowOf(verification.get()).getResultCode(),
                shadowOf(verification.get()).getResultIntent());

        assertTrue(openedMain(auth.get()));
        // The profile takes device_id from the telephony device id, and its name, email and photo
        // from the provider account.
        DataSnapshot profile = TestSupport.read("profiles/" + uid("facebook.com", "fb-1"));
        assertEquals("imei-fresh-1", profile.child("device_id").getValue());
        assertEquals("Fay One", profile.child("name").getValue());
        assertEquals("fay.one@example.com", profile.child("email").getValue());
        assertEquals("https://img.example/fay.png", profile.child("photoUrl").getValue());
        assertTrue(PrefFactory.getAppConfigPref().isDeviceVerified());
    }

    @Test
    public void aDeviceIdUsedByAnotherProfileShowsTheDuplicatedErrorAndSignsOut() {
        TestSupport.reset(null);
        setDeviceId("imei-taken-1");
        // Another profile already holds this device id. Verification itself passes, but the
        // sign-in is refused once its result returns.
        TestSupport.put("profiles/someone-else", profile("imei-taken-1", false));
        LoginManager.setStandInAccount("fb-2", "Fay Two", "fay.two@example.com", null);
        ActivityController<AuthenticationActivity> auth = openSignIn();
        tap(auth.get().findViewById(R.id.auth_btn_signin_facebook));
        Intent verify = shadowOf(auth.get()).getNextStartedActivity();

        ActivityController<VerificationActivity> verification =
                Robolectric.buildActivity(VerificationActivity.class, verify).setup();
        passVerificationPages(verification, true);
        returnResult(auth, verify, shadowOf(verification.get()).getResultCode(),
                shadowOf(verification.get()).getResultIntent());

        assertEquals(auth.get().getString(R.string.error_device_id_duplicated), shownMessage());
        // The refusal signs out, writes no profile for the new uid and leaves the device
        // unverified.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(openedMain(auth.get()));
        assertFalse(TestSupport.read("profiles/" + uid("facebook.com", "fb-2")).exists());
        assertFalse(PrefFactory.getAppConfigPref().isDeviceVerified());
    }

    @Test
    public void verificationLeftWithoutAnAnswerIsAskedAgainAndADeniedPermissionIsExplained() {
        TestSupport.reset(null);
        setDeviceId("imei-denied-1");
        LoginManager.setStandInAccount("fb-4", "Fay Four", "fay.four@example.com", null);
        ActivityController<AuthenticationActivity> auth = openSignIn();
        tap(auth.get().findViewById(R.id.auth_btn_signin_facebook));
        Intent verify = shadowOf(auth.get()).getNextStartedActivity();
        // Cancelling verification does not end the sign-in: the screen starts verification again,
        // and the next line picks up that second start.
        returnResult(auth, verify, Activity.RESULT_CANCELED, null);
        verify = shadowOf(auth.get()).getNextStartedActivity();
        assertEquals(VerificationActivity.class.getName(), verify.getComponent().getClassName());

        ActivityController<VerificationActivity> verification =
                Robolectric.buildActivity(VerificationActivity.class, verify).setup();
        // Denying the phone state permission keeps verification open with an explanation dialog,
        // and no profile is written.
        passVerificationPages(verification, false);
        assertEquals(verification.get().getString(R.string.verification_phone_details), shownMessage());
        assertFalse(verification.get().isFinishing());
        assertFalse(TestSupport.read("profiles/" + uid("facebook.com", "fb-4")).exists());
    }

    @Test
    public void twitterSignInWithAVerifiedProfileUpdatesItAndOpensMain() throws Exception {
        TestSupport.reset(null);
        TwitterAuthClient.setStandInAccount("tw-1", "tess_one", "tess.one@example.com", null);
        String uid = uid("twitter.com", "tw-1");
        // A stored profile means verification is skipped and the tap opens Main directly. The name
        // and email are refreshed from the account, the stored device_id is kept and last_login_at
        // is set.
        TestSupport.put("profiles/" + uid, profile("imei-tw-1", false));
        ActivityController<AuthenticationActivity> auth = openSignIn();

        tap(auth.get().findViewById(R.id.auth_btn_signin_twitter));

        assertTrue(openedMain(auth.get()));
        DataSnapshot profile = TestSupport.read("profiles/" + uid);
        assertEquals("tess_one", profile.child("name").getValue());
        assertEquals("tess.one@example.com", profile.child("email").getValue());
        assertEquals("imei-tw-1", profile.child("device_id").getValue());
        assertTrue(((Number) profile.child("last_login_at").getValue()).longValue() > 0);
        assertTrue(PrefFactory.getAppConfigPref().isDeviceVerified());
        // The newest login_result event records process_result true for this successful sign-in.
        assertTrue(lastLoginResult().getBoolean("process_result"));
    }

    @Test
    public void googleSignInOfASuspendedProfileShowsTheBlockedErrorAndStays() throws Exception {
        TestSupport.reset(null);
        GoogleSignIn.setStandInAccount("g-1", "Gil One", "gil.one@example.com", null);
        // is_suspended true on the stored profile makes the sign-in fail after the Google result
        // comes back.
        TestSupport.put("profiles/" + uid("google.com", "g-1"), profile("imei-g-1", true));
        ActivityController<AuthenticationActivity> auth = openSignIn();

        tap(auth.get().findViewById(R.id.auth_btn_signin_google));
        Intent started = shadowOf(auth.get()).getNextStartedActivity();
        // The started intent itself is handed back as the result data.
        returnResult(auth, started, Activity.RESULT_OK, started);

        assertEquals(auth.get().getString(R.string.auth_error_user_blocked), shownMessage());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(openedMain(auth.get()));
        assertFalse(auth.get().isFinishing());
        // Defaulting to true makes a missing process_result key fail the check, so the event must
        // record false explicitly.
        assertFalse(lastLoginResult().getBoolean("process_result", true));
        // The stored name stays "Old Name", because a blocked sign-in updates nothing in the
        // profile.
        assertEquals("Old Name", TestSupport.read("profiles/" + uid("google.com", "g-1")).child("name").getValue());
    }

    @Test
    public void instagramSignInExchangesTheCodeAndSetsTheInstagramNameAndPicture() throws Exception {
        TestSupport.reset(null);
        String tokenUrl = InstagramTokenStandIn.start();
        // The expected id is the code's hashCode read as unsigned decimal, so it is never
        // negative; for example, a hash of -1 would give "4294967295".
        String instagramId = Integer.toUnsignedString("ig-code-1".hashCode());
        // A profile already exists under instagram:<id>, so the sign-in goes straight to Main
        // without verification.
        TestSupport.put("profiles/instagram:" + instagramId, profile("imei-ig-1", false));
        ActivityController<AuthenticationActivity> auth = openSignIn();

        tap(auth.get().findViewById(R.id.auth_btn_signin_instagram));
        Intent started = shadowOf(auth.get()).getNextStartedActivity();
        WebviewActivity login = Robolectric.buildActivity(WebviewActivity.class, started).setup().get();
        WebView web = login.findViewById(R.id.wva_webview);
        // The login page loads the authorize URL with the configured client id and redirect URI,
        // and asks for a code response.
        assertEquals("https://api.instagram.com/oauth/authorize/?client_id=demo-instagram-client"
                + "&redirect_uri=http://localhost/instagram/redirect&response_type=code", shadowOf(web).getLastLoadedUrl());

        // Instagram redirects back with the code once the user has logged in.
        assertEquals(Activity.RESULT_OK, redirect(login, "ig-code-1"));
        // The login screen's result intent is replayed into the sign-in screen.
        returnResult(auth, started, Activity.RESULT_OK, shadowOf(login).getResultIntent());

        assertTrue(openedMain(auth.get()));
        // The Auth uid is "instagram:" plus the id, and both the display name and the profile name
        // become "ig_" plus the id.
        assertEquals("instagram:" + instagramId, FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals("ig_" + instagramId, FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        DataSnapshot profile = TestSupport.read("profiles/instagram:" + instagramId);
        assertEquals("ig_" + instagramId, profile.child("name").getValue());
        assertTrue(((String) profile.child("photoUrl").getValue()).endsWith("/picture/" + instagramId + ".png"));

        // An exchange that the server refuses cancels the sign-in.
        System.setProperty("instagram.token.url", tokenUrl.replace("access_token", "refused"));
        // Builds a fresh login screen from the same started intent, so the first screen's finished
        // state plays no part.
        WebviewActivity refused = Robolectric.buildActivity(WebviewActivity.class, started).setup().get();
        assertEquals(Activity.RESULT_CANCELED, redirect(refused, "ig-code-2"));
        // Restores the working token URL so nothing later in the run sees the refused one.
        System.setProperty("instagram.token.url", tokenUrl);
    }

    /** Instagram redirects back with the code; returns the result the login screen finishes with. */
    private static int redirect(WebviewActivity login, String code) throws InterruptedException {
        WebView web = login.findViewById(R.id.wva_webview);
        // Returning true means the WebView does not load the redirect; the screen takes the code
        // from it instead.
        assertTrue(shadowOf(web).getWebViewClient()
                .shouldOverrideUrlLoading(web, "http://localhost/instagram/redirect?code=" + code));
        // The exchange finishes the screen asynchronously, so this polls up to 500 rounds of 20 ms
        // (about 10 seconds), idling the main looper each round. On timeout the result code is
        // read anyway and the caller's assertion fails.
        for (int i = 0; i < 500 && !login.isFinishing(); i++) {
            Thread.sleep(20);
            TestSupport.idle();
        }
        return shadowOf(login).getResultCode();
    }

    @Test
    public void aSecondProviderWithTheSameEmailAsksForTheFirstAndIsLinkedAfterIt() {
        TestSupport.reset(null);
        LoginManager.setStandInAccount("fb-3", "Cole Fb", "cole@example.com", null);
        String uid = uid("facebook.com", "fb-3");
        TestSupport.put("profiles/" + uid, profile("imei-fb-3", false));
        // The first Facebook sign-in creates the Auth user with this email. The sign-out then
        // leaves the account in place but with no current user.
        tap(openSignIn().get().findViewById(R.id.auth_btn_signin_facebook));
        FirebaseAuth.getInstance().signOut();

        GoogleSignIn.setStandInAccount("g-3", "Cole G", "cole@example.com", null);
        ActivityController<AuthenticationActivity> auth = openSignIn();
        tap(auth.get().findViewById(R.id.auth_btn_signin_google));
        Intent started = shadowOf(auth.get()).getNextStartedActivity();
        returnResult(auth, started, Activity.RESULT_OK, started);
        // The Google account has the same email, so instead of signing in, the screen names the
        // provider that already uses that email.
        assertEquals("This email is already used with Facebook. Sign in with it to link Google.", shownMessage());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // After the dialog, signing in with Facebook links Google into the existing user.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        tap(auth.get().findViewById(R.id.auth_btn_signin_facebook));

        assertTrue(openedMain(auth.get()));
        List<String> providers = new ArrayList<>();
        for (UserInfo info : FirebaseAuth.getInstance().getCurrentUser().getProviderData()) {
            providers.add(info.getProviderId());
        }
        // The user keeps the Facebook uid and lists both providers.
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertTrue(providers.contains("facebook.com") && providers.contains("google.com"));
    }

    @Test
    public void termsAndPrivacyLinksOpenTheirPageWithItsTitle() {
        TestSupport.reset(null);
        ActivityController<AuthenticationActivity> auth = openSignIn();
        // links[i] pairs with ids[i]: each tap should load that URL and show that title in the
        // action bar.
        String[][] links = {
                {"http://app.example/term-of-use/", "Terms and conditions"},
                {"http://app.example/privacy-policy/", "Privacy policy"}};
        int[] ids = {R.id.auth_tv_terms, R.id.auth_act_privacy_policy_tv};
        for (int i = 0; i < ids.length; i++) {
            tap(auth.get().findViewById(ids[i]));
            // Each tap starts one intent, which is taken off the queue here so the next round sees
            // only its own.
            Intent started = shadowOf(auth.get()).getNextStartedActivity();
            WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, started).setup().get();
            assertEquals(links[i][0], shadowOf((WebView) page.findViewById(R.id.wva_webview)).getLastLoadedUrl());
            assertEquals(links[i][1], page.getSupportActionBar().getTitle());
        }
    }
}
