/*
 * Covers the messaging token and incoming pushes. The first test signs in through the Google
 * button and checks the token stored under devices/<uid>/tokens at the key kept in AppConfigPref.
 * It then checks that a refresh from the manifest's messaging service overwrites the value at that
 * same key. The second shows that only a push carrying a notification body reaches the main
 * screen's snackbar. The third checks that no token is written without a user, and that sign-out
 * without a saved key leaves other devices' tokens alone.
 */
package com.velraria.app.fcm;

import static com.velraria.app.TestSupport.idle;
import static com.velraria.app.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.velraria.app.R;
import com.velraria.app.TestSupport;
import com.velraria.app.models.auth.AuthProvider;
import com.velraria.app.models.pref.PrefFactory;
import com.velraria.app.ui.authentication.AuthenticationActivity;
import com.velraria.app.ui.main.MainActivity;
import com.velraria.app.ui.main.MainScreenJobsTest;
import com.velraria.app.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The device's messaging token kept under the signed-in user, and pushes handed on. */
@RunWith(RobolectricTestRunner.class)
public class PushTokenJobTest {

    /**
     * Asks the package manager which service in this package handles the action and returns its
     * class name. If none matches, resolveService gives null and this throws NullPointerException.
     */
    private static String service(String action) {
        Context context = RuntimeEnvironment.getApplication();
        ResolveInfo info = context.getPackageManager()
                .resolveService(new Intent(action).setPackage(context.getPackageName()), 0);
        return info.serviceInfo.name;
    }

    @Test
    public void signInStoresTheTokenAndARefreshReplacesItUnderTheSameKey() throws Exception {
        TestSupport.reset(null);
        // The app starts at the splash, as signed out.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The splash is only created, then the looper runs, so the start path has gone through the
        // signed-out state before sign-in.
        Robolectric.buildActivity(SplashActivity.class).create();
        idle();
        ActivityController<AuthenticationActivity> controller =
                Robolectric.buildActivity(AuthenticationActivity.class).setup();
        AuthenticationActivity auth = controller.get();
        // The Google button starts an activity for result. Its intent is read below and fed
        // straight back as the result data.
        auth.findViewById(R.id.auth_btn_signin_google).performClick();
        idle();
        // The Google sign-in screen covers the screen and hands back the stand-in account.
        Intent google = shadowOf(auth).getNextStartedActivityForResult().intent;
        // Pauses before and resumes after delivering the result, the order an activity covered by
        // another screen sees.
        controller.pause();
        shadowOf(auth).receiveResult(google, Activity.RESULT_OK, google);
        controller.resume();
        idle();

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The saved key is the child name under which sign-in stored this device's token.
        String key = PrefFactory.getAppConfigPref().getTokenDBKey();
        DataSnapshot tokens = read("devices/" + uid + "/tokens");
        // Exactly one token exists for the user after sign-in.
        assertEquals(1, tokens.getChildrenCount());
        String[] token = new String[1];
        // The instance id task completes on the looper, so token[0] is set only after the next
        // idle.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(r -> token[0] = r.getToken());
        idle();
        assertEquals(token[0], tokens.child(key).getValue());

        // The host hands a new token to the service registered for MESSAGING_EVENT.
        Robolectric.buildService(Class.forName(service("com.google.firebase.MESSAGING_EVENT"))
                .asSubclass(FirebaseMessagingService.class)).create().get().onNewToken("refreshed-token");
        idle();
        tokens = read("devices/" + uid + "/tokens");
        // Still one child at the same key: the refresh replaces the stored value instead of adding
        // a second token.
        assertEquals(1, tokens.getChildrenCount());
        assertEquals("refreshed-token", tokens.child(key).getValue());
    }

    @Test
    public void aPushWithANotificationShowsItsBodyOnTheMainScreen() {
        // Signs in and opens the main screen with an empty intent, so pushes have a screen to show
        // on.
        MainScreenJobsTest.signIn(null);
        MainActivity main = MainScreenJobsTest.start(new Intent()).get();

        // Confirms the service built below is the one the manifest registers for messaging events.
        assertEquals(MyFirebaseMessagingService.class.getName(), service("com.google.firebase.MESSAGING_EVENT"));
        MyFirebaseMessagingService messaging = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Bundle dataOnly = new Bundle();
        dataOnly.putString("from", "sender");
        // A message with only a from field has no notification body, so no snackbar appears.
        messaging.onMessageReceived(new RemoteMessage(dataOnly));
        idle();
        assertNull(main.findViewById(R.id.snackbar_text));
        Bundle push = new Bundle();
        push.putString("from", "sender");
        // The gcm.notification.body extra gives the RemoteMessage a notification body, whose text
        // the snackbar must show unchanged.
        push.putString("gcm.notification.body", "Bob liked your video");
        messaging.onMessageReceived(new RemoteMessage(push));
        idle();
        TextView shown = main.findViewById(R.id.snackbar_text);
        assertTrue(shown.isShown());
        assertEquals("Bob liked your video", shown.getText().toString());
    }

    @Test
    public void noTokenIsWrittenWithoutAUserAndNoneRemovedWithoutAKey() {
        TestSupport.reset(null);
        // With nobody signed in, the refreshed token is dropped: no devices node exists and no key
        // is saved.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onNewToken("refreshed-token");
        idle();
        assertFalse(read("devices").exists());
        assertNull(PrefFactory.getAppConfigPref().getTokenDBKey());

        TestSupport.reset("u1");
        // u1 is signed in but no key is saved. Sign-out must then leave the other device's token
        // in place.
        PrefFactory.getAppConfigPref().setTokenDBKey(null);
        TestSupport.put("devices/u1/tokens/other-device", "other-token");
        boolean[] done = new boolean[1];
        // done proves the sign-out task completed during idle. The asserts below check that the
        // user is gone and the other token remains.
        AuthProvider.getInstance().signOut().addOnCompleteListener(task -> done[0] = true);
        idle();
        assertTrue(done[0]);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("other-token", read("devices/u1/tokens/other-device").getValue());
    }
}
