/*
 * Runs the whole app start the way a device would. It resolves the launcher activity from the
 * manifest, lets that activity's one-second video finish on the main looper, then builds the
 * activity it started. The first-run test resets to a signed-out state and starts the app. It
 * walks the reached screen's view tree to collect the visible texts and prints them. It draws the
 * decor view into a PNG under target and asserts that the screen is the tutorial.
 */
package com.velraria.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velraria.app.ui.tutorial.TutorialActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: the manifest's launcher under the real App, its splash video played to the end.
 * Prints the screen reached with its visible texts and saves a screenshot to
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /** Starts the launcher activity and returns the screen it hands over to once its video ends. */
    static Activity startApp() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // The device plays the 1 s launch video.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The activity class is taken from the launch intent, not named here, so the test follows
        // whatever the manifest marks as launcher.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // Advances the main looper by 2 s of simulated time, past the 1000 ms video, so the splash
        // has handed over before its started intent is read.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The started intent is only recorded, not launched, so the next screen is built here from
        // that intent's component with the intent itself.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
    }

    @Test
    public void firstRunPlaysTheSplashAndLandsOnTheTutorial() throws Exception {
        TestSupport.reset(null);
        Activity screen = startApp();
        // Runs the new screen's posted work so its views hold their final texts before they are
        // collected.
        TestSupport.idle();

        StringBuilder texts = new StringBuilder();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("Screen reached: " + screen.getClass().getSimpleName() + "\nTexts:" + texts);
        saveScreenshot(screen, new File("target/start-screen.png"));

        assertEquals(TutorialActivity.class, screen.getClass());
    }

    /**
     * Depth-first walk. A TextView counts only when it is shown and its text is non-empty.
     * Containers recurse into their children by index, so texts come out in view tree order.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void saveScreenshot(Activity screen, File file) throws IOException {
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target when it is absent; if it still cannot exist, the FileOutputStream below
        // throws.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
