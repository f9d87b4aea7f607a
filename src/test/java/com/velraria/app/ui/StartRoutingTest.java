/*
 * Checks where the app goes after its launch video, and the tutorial. launch builds SplashActivity
 * with an intent, lets the 1000 ms video end and returns the class it started. Routing depends on
 * the tutorial flag, the signed-in user and the device-verified flag in AppConfigPref, set here
 * after TestSupport.reset. Push extras and the dynamic link are stored in their startup
 * preferences for the main screen. The tutorial tests tap through the pager's Continue buttons or
 * Skip and read the next started activity.
 */
package com.velraria.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.velraria.app.R;
import com.velraria.app.TestSupport;
import com.velraria.app.models.pref.AppConfigPref;
import com.velraria.app.models.pref.PrefFactory;
import com.velraria.app.ui.authentication.AuthenticationActivity;
import com.velraria.app.ui.main.MainActivity;
import com.velraria.app.ui.splash.SplashActivity;
import com.velraria.app.ui.tutorial.TutorialActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The start (launch video, then SplashPresenter's routing) and the tutorial. */
@RunWith(RobolectricTestRunner.class)
public class StartRoutingTest {

    /**
     * PrefFactory keeps this preference statically, so values set here are what the screens read.
     */
    private final AppConfigPref mConfig = PrefFactory.getAppConfigPref();

    @Before
    public void setUp() {
        // The device plays the 1 s launch video.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Launches the launcher with the intent, lets its video end and returns the screen it opened. */
    private static String launch(Intent intent) {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The splash must finish when it hands over, not stay on the back stack.
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    private static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void pushTapAndDynamicLinkAreKeptForMainWhenSignedInOnAVerifiedDevice() {
        TestSupport.reset("u1");
        mConfig.setIsDeviceVerified(true);
        // The type and video_id extras are what a push tap carries. The data URI holds the target
        // link URL-encoded in its link parameter, and the stored deep link must equal the decoded
        // target.
        Intent intent = launcherIntent().putExtra("type", "comment").putExtra("video_id", "v7")
                .setData(Uri.parse("https://velraria.page.link/?link=https%3A%2F%2Fapp.example%2Fvideo%2Fv7"));

        assertEquals(MainActivity.class.getName(), launch(intent));
        // A signed-in start on a verified device keeps the push extras for the main screen.
        assertEquals("comment", PrefFactory.getNotificationStartupPref().get("type", null));
        assertEquals("v7", PrefFactory.getNotificationStartupPref().get("video_id", null));
        assertEquals("https://app.example/video/v7", PrefFactory.getDeeplinkStartupPref().getLink());
    }

    @Test
    public void afterTheTutorialTheStartGoesToSignInUnlessSignedInOnAVerifiedDevice() {
        TestSupport.reset(null);
        mConfig.setIsTutorialPassed(true);
        // The tutorial is passed but nobody is signed in, so the start goes to sign-in.
        assertEquals(AuthenticationActivity.class.getName(), launch(launcherIntent()));

        // Signed in, but the device was never verified.
        TestSupport.reset("u1");
        mConfig.setIsTutorialPassed(true);
        assertEquals(AuthenticationActivity.class.getName(), launch(launcherIntent()));
    }

    /** A tap, then the main looper runs (the buttons take no further tap until it has). */
    private static void tap(View view) {
        assertTrue(view.performClick());
        TestSupport.idle();
    }

    /**
     * FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>. This finds a
     * page's fragment and then its Continue button.
     */
    private static View continueButton(TutorialActivity tutorial, int page) {
        return tutorial.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.tutorial_viewpager + ":" + page)
                .getView().findViewById(R.id.tutorial_button);
    }

    @Test
    public void tutorialContinuesThroughThreePagesThenMarksItPassedAndGoesToSignIn() {
        TestSupport.reset(null);
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        View skip = tutorial.findViewById(R.id.tutorial_button_skip);

        tap(continueButton(tutorial, 0));
        tap(continueButton(tutorial, 1));
        // After two Continues the last page is shown and Skip is gone, but the tutorial is still
        // open.
        assertEquals(View.GONE, skip.getVisibility());
        assertFalse(tutorial.isFinishing());
        // The third Continue marks the tutorial passed, opens sign-in and finishes.
        tap(continueButton(tutorial, 2));

        assertTrue(mConfig.isTutorialPassed());
        assertEquals(AuthenticationActivity.class.getName(),
                shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void skipGoesOnWithoutMarkingTheTutorialPassedAndToMainWhenSignedInOnAVerifiedDevice() {
        TestSupport.reset(null);
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        // Skip with nobody signed in opens sign-in and leaves the passed flag false.
        tap(tutorial.findViewById(R.id.tutorial_button_skip));
        assertEquals(AuthenticationActivity.class.getName(),
                shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        assertFalse(mConfig.isTutorialPassed());

        TestSupport.reset("u1");
        // With u1 signed in on a verified device, Skip opens the main screen instead.
        mConfig.setIsDeviceVerified(true);
        tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        tap(tutorial.findViewById(R.id.tutorial_button_skip));
        assertEquals(MainActivity.class.getName(),
                shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
    }
}
