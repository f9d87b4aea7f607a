/*
 * Robolectric tests that drive MainActivity the way a signed-in user would: its bottom tabs,
 * drawer entries and unread badge, its startup and new-intent extras, push data kept in
 * preferences, the contest choice dialog and the contest info dialog. Each test first calls
 * signIn, then seeds database paths with put, then launches through start or Robolectric directly.
 * After every click or intent it calls idle so posted work runs before the asserts. The page shown
 * is read back with page, and activities the screen launched are read back with next. signIn,
 * photo, loaded and start are public static so other tests can reuse them.
 */
package com.velraria.app.ui.main;

import static com.velraria.app.TestSupport.idle;
import static com.velraria.app.TestSupport.put;
import static com.velraria.app.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import com.google.firebase.auth.FirebaseAuth;
import com.velraria.app.R;
import com.velraria.app.TestSupport;
import com.velraria.app.models.pref.PrefFactory;
import com.velraria.app.ui.authentication.AuthenticationActivity;
import com.velraria.app.ui.authentication.WebviewActivity;
import com.velraria.app.ui.contests.ContestsContainerFragment;
import com.velraria.app.ui.contests.ContestsJobsTest;
import com.velraria.app.ui.explore.ExploreFragment;
import com.velraria.app.ui.explore.ExploreJobsTest;
import com.velraria.app.ui.main.comments.CommentsActivity;
import com.velraria.app.ui.main.feed.FeedFragment;
import com.velraria.app.ui.notifications.NotificationsActivity;
import com.velraria.app.ui.profilevideos.VideosFragment;
import com.velraria.app.ui.settings.SettingsActivity;
import com.velraria.app.ui.upload.UploadActivity;
import com.velraria.entities.domains.NotificationItem;
import com.velraria.entities.domains.Profile;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    /** Signs in u1 (verified, profile "Ann" with a device id and contest c1). */
    public static void signIn(String photoUrl) {
        // Runs before the profile write and before any data a test seeds afterwards, so the reset
        // never wipes what a test has just put.
        TestSupport.reset("u1");
        // The verified flag is kept in app preferences, apart from the profile written below.
        PrefFactory.getAppConfigPref().setIsDeviceVerified(true);
        Profile profile = new Profile();
        profile.setName("Ann");
        profile.setDeviceId("d1");
        profile.setContestUid("c1");
        // May be null: only the drawer test passes a file URL from photo(), which the header image
        // then loads.
        profile.setPhotoUrl(photoUrl);
        put("profiles/u1", profile);
    }

    /** A file URL of a small picture. */
    public static String photo() throws Exception {
        // A 4 by 4 ARGB bitmap written as PNG at quality 100. Try-with-resources closes the stream
        // before the URI is returned, so the file is complete before anyone reads it.
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo.toURI().toString();
    }

    /** The picture the image view shows once its loading (on a background thread) is done. */
    public static Drawable loaded(ImageView image) throws InterruptedException {
        // Polls at most 50 times, 50 ms apart, about 2.5 s in all. It calls idle after each sleep
        // so results posted back to the main looper get delivered. If nothing arrives in time it
        // returns null, which the caller's assertNotNull then reports.
        for (int i = 0; i < 50 && image.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        return image.getDrawable();
    }

    public static ActivityController<MainActivity> start(Intent intent) {
        // setup drives the activity through create, start and resume, and idle then flushes what
        // those callbacks posted, so callers see a settled screen.
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller;
    }

    static Fragment page(MainActivity activity) {
        // The page is whatever fragment sits in main_container; tests compare its type or its
        // instance.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private static void notification(String key, boolean read) {
        NotificationItem item = new NotificationItem();
        // Every item has the same key. Only the read flag and the path key vary, and writing an
        // existing path key again replaces that item.
        item.setKey("VIDEO_LIKED");
        item.setRead(read);
        put("notifications/u1/" + key, item);
    }

    private static Intent next(MainActivity activity) {
        // getNextStartedActivity takes the intent off the queue, so each call returns the next
        // launch and null once none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void mainScreenTabsDrawerAndBadge() throws Exception {
        signIn(photo());
        // Two unread items and one read item make the badge count 2. Rewriting n1 as read drops it
        // to 1 with no idle in between, so the title has changed by the time put returns.
        notification("n1", false);
        notification("n2", false);
        notification("n3", true);
        MainActivity activity = start(new Intent()).get();

        NavigationView drawer = activity.findViewById(R.id.main_nav_view);
        assertEquals("Ann", ((TextView) drawer.getHeaderView(0).findViewById(R.id.nav_header_name)).getText().toString());
        ImageView image = drawer.getHeaderView(0).findViewById(R.id.nav_header_image);
        assertNotNull(loaded(image));

        BottomNavigationView tabs = activity.findViewById(R.id.main_bottom_nav);
        // Menu index 3 is the notifications tab.
        assertEquals("Notifications (2)", tabs.getMenu().getItem(3).getTitle().toString());
        notification("n1", true);
        assertEquals("Notifications (1)", tabs.getMenu().getItem(3).getTitle().toString());

        // With no extras the first page is the contests container.
        assertTrue(page(activity) instanceof ContestsContainerFragment);
        activity.findViewById(R.id.main_tab_explore).performClick();
        idle();
        assertTrue(page(activity) instanceof ExploreFragment);
        activity.findViewById(R.id.main_tab_profile).performClick();
        idle();
        assertTrue(page(activity) instanceof VideosFragment);
        assertEquals("u1", ((VideosFragment) page(activity)).getProfileUid());
        activity.findViewById(R.id.main_tab_contests).performClick();
        idle();
        assertTrue(page(activity) instanceof ContestsContainerFragment);
        activity.findViewById(R.id.main_tab_upload).performClick();
        idle();
        // The upload and notifications tabs launch activities instead of swapping the page.
        assertEquals(UploadActivity.class.getName(), next(activity).getComponent().getClassName());
        activity.findViewById(R.id.main_tab_notifications).performClick();
        idle();
        assertEquals(NotificationsActivity.class.getName(), next(activity).getComponent().getClassName());
        // items and screens are parallel arrays: entry i of one pairs with entry i of the other,
        // so a new drawer entry needs a value in both.
        int[] items = {R.id.nav_drawer_profile, R.id.nav_drawer_notifications, R.id.nav_drawer_settings,
                R.id.nav_drawer_wallet, R.id.nav_drawer_faq, R.id.nav_drawer_terms, R.id.nav_drawer_about,
                R.id.nav_drawer_privacy};
        Class<?>[] screens = {SettingsActivity.class, NotificationsActivity.class, SettingsActivity.class,
                SettingsActivity.class, WebviewActivity.class, WebviewActivity.class, WebviewActivity.class,
                WebviewActivity.class};
        for (int i = 0; i < items.length; i++) {
            drawer.getMenu().performIdentifierAction(items[i], 0);
            idle();
            Intent intent = next(activity);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Entries 0 and 3 both open SettingsActivity and differ only in the startup screen
            // extra. The default of -1 makes a missing extra fail the check.
            if (i == 0 || i == 3) {
                assertEquals(i == 0 ? SettingsActivity.EDIT_PROFILE_SCREEN : SettingsActivity.WALLET_SCREEN,
                        intent.getIntExtra(SettingsActivity.KEY_STARTUP_SCREEN, -1));
            }
            // Every web entry passes a URL under the same site prefix.
            if (screens[i] == WebviewActivity.class) {
                assertTrue(intent.getStringExtra(WebviewActivity.EXTRA_URL).startsWith("http://videocontest.example/"));
            }
        }
        // The wallet view in the drawer opens the same wallet screen as the wallet entry.
        activity.findViewById(R.id.main_nav_wallet).performClick();
        idle();
        assertEquals(SettingsActivity.WALLET_SCREEN, next(activity).getIntExtra(SettingsActivity.KEY_STARTUP_SCREEN, -1));

        // Logout both signs the user out and sends them to authentication.
        drawer.getMenu().performIdentifierAction(R.id.nav_drawer_logout, 0);
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(AuthenticationActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void startupExtrasOpenTheirPage() {
        signIn(null);
        ContestsJobsTest.contest("c2", "Autumn Cup", 0, 3600, 7200);
        ExploreJobsTest.video("v1", "c1", "u2", "Bob", 100);
        ExploreJobsTest.video("v2", "c1", "u3", "Cid", 200);
        // These extras open the profile videos page for u2, not for the signed-in u1.
        ActivityController<MainActivity> controller = start(new Intent().putExtra("kss", "eps").putExtra("epk", "u2"));
        MainActivity activity = controller.get();
        assertEquals("u2", ((VideosFragment) page(activity)).getProfileUid());

        // Later extras reach the same activity through newIntent. With the explore extras the
        // video list shows v1's owner in its first row.
        newIntent(controller, "ees", "evk", "v1");
        RecyclerView videos = activity.findViewById(R.id.frag_discover_recycler_view);
        assertEquals("Bob", text(videos.getChildAt(0), R.id.row_video_insta_tv_onwer_name));

        newIntent(controller, "ecs", "eck", "c2");
        // The contest extras for c2 leave the contests pager on item 0.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.main_contests_viewpager)).getCurrentItem());

        newIntent(controller, "evas", null, null);
        assertTrue(page(activity) instanceof FeedFragment);
    }

    private static void newIntent(ActivityController<MainActivity> controller, String screen, String key, String value) {
        // Pausing before newIntent and resuming after follows the lifecycle Android uses to
        // deliver an intent to a running activity. idle then lets the page switch finish.
        controller.pause().newIntent(new Intent().putExtra("kss", screen).putExtra(key, value)).resume();
        idle();
    }

    @Test
    public void keptPushOpensItsPageOnce() {
        // Each row holds the push key, the name of its data field and that field's value.
        String[][] pushes = {{"VIDEO_LIKED", "video_key", "v1"}, {"VIDEO_COMMENTED", "video_key", "v1"},
                {"CONTEST_UPLOAD_REMIND", "contest_key", "c2"}};
        for (String[] push : pushes) {
            // Each push gets its own sign-in and activity. The activity from the previous pass is
            // destroyed at the end of the loop body.
            signIn(null);
            Map<String, String> data = new HashMap<>();
            data.put("key", push[0]);
            data.put(push[1], push[2]);
            // The push data is stored before launch, so the activity reads it from preferences at
            // startup, not from the intent.
            PrefFactory.getNotificationStartupPref().putExtras(data);
            ActivityController<MainActivity> controller = start(new Intent());
            MainActivity activity = controller.get();
            Fragment page = page(activity);
            // A like opens the explore page with the video argument. A comment launches
            // CommentsActivity with the video uid. The contest reminder opens the contests page
            // with the contest id argument.
            switch (push[0]) {
                case "VIDEO_LIKED":
                    assertEquals("v1", page.getArguments().getString(ExploreFragment.VIDEO_KEY_ARG));
                    break;
                case "VIDEO_COMMENTED":
                    assertEquals("v1", next(activity).getStringExtra(CommentsActivity.KEY_VIDEO_UID));
                    break;
                default:
                    assertEquals("c2", page.getArguments().getString(ContestsContainerFragment.KEY_CONTEST_ID_ARG));
            }
            // Consuming the kept push clears it, so key reads back null.
            assertNull(PrefFactory.getNotificationStartupPref().get("key", null));
            // A stop and start cycle must not replay the push: no activity is launched and the
            // same fragment instance stays.
            controller.pause().stop().start().resume();
            idle();
            assertNull(next(activity));
            assertSame(page, page(activity));
            controller.pause().stop().destroy();
        }
    }

    private static RecyclerView contestList(MainActivity activity) {
        // The dialog is found by its tag, the class's simple name. If it isn't showing, the lookup
        // returns null and the next call throws.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ContestSelectionDialogFragment.class.getSimpleName());
        return dialog.getDialog().findViewById(R.id.dialog_recycler_view);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void chooseContestFromTheFeedMenu() {
        signIn(null);
        // Three contests are seeded but the dialog lists two, r2 above r1.
        ContestsJobsTest.contest("r1", "Summer Vol. 2", 1, -60, 3600);
        ContestsJobsTest.contest("r2", "Winter Vol. 3", 1, -60, 600);
        ContestsJobsTest.contest("s1", "Autumn Cup", 0, 3600, 7200);
        MainActivity activity = start(new Intent().putExtra("kss", "evas")).get();
        assertTrue(page(activity) instanceof FeedFragment);

        shadowOf(activity).clickMenuItem(R.id.nav_main_choose_contest);
        idle();
        RecyclerView list = contestList(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Winter Vol. 3", text(list.getChildAt(0), R.id.row_dialog_contest_tv_name));
        assertEquals("Summer Vol. 2", text(list.getChildAt(1), R.id.row_dialog_contest_tv_name));
        // Choosing the first row writes r2 as the profile's contest_uid.
        list.getChildAt(0).performClick();
        idle();
        assertEquals("r2", read("profiles/u1/contest_uid").getValue());

        // While the profile is uploading, choosing another contest keeps contest_uid at r2. An
        // error dialog with the uploading message appears instead.
        put("profiles/u1/is_uploading", true);
        shadowOf(activity).clickMenuItem(R.id.nav_main_choose_contest);
        idle();
        contestList(activity).getChildAt(1).performClick();
        idle();
        assertEquals("r2", read("profiles/u1/contest_uid").getValue());
        assertEquals(activity.getString(R.string.main_error_uploading_can_not_change_contest),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
    }

    @Test
    public void contestInfoFromTheDrawer() {
        signIn(null);
        ContestsJobsTest.contest("c1", "Summer Vol. 2", 1, -60, 3600);
        MainActivity activity = start(new Intent()).get();
        NavigationView drawer = activity.findViewById(R.id.main_nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_drawer_contest_info, 0);
        idle();

        View info = ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ContestInfoDialogFragment.class.getSimpleName())).getDialog().getWindow().getDecorView();
        assertEquals("Summer Vol. 2", text(info, R.id.dialog_contest_info_tv_name));
        assertEquals("Summer Vol. 2 desc", text(info, R.id.dialog_contest_info_tv_desc));
        assertEquals("Win $500.00 cash", text(info, R.id.dialog_contest_info_tv_prize));
        assertEquals("Begin stage", text(info, R.id.dialog_contest_info_tv_stage));
        // The timer's text depends on the clock, so only its presence is checked.
        assertTrue(text(info, R.id.dialog_contest_info_tv_timer).length() > 0);
        // The info link opens the web view on a URL that ends in the contest id c1.
        info.findViewById(R.id.dialog_contest_info_tv_info).performClick();
        idle();
        assertEquals("http://videocontest.example/c1", next(activity).getStringExtra(WebviewActivity.EXTRA_URL));
    }
}
