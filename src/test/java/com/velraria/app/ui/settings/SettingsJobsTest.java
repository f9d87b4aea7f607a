/*
 * Drives the settings screens end to end under Robolectric as user u1, who is signed in and marked
 * verified before every test. Each test builds real activities, clicks views and calls idle() to
 * drain pending work, then checks started intents, shown fragments and database paths read back
 * through TestSupport. The helpers chain: main() builds the main screen, drawer() or a click
 * yields the next started intent, open() builds the target from that intent, and menu(), row() and
 * text() read the rows of the resulting lists. Covered are the settings menu and its pages,
 * notification switches, the wallet and its coupon dialog, linked sign-in providers, and log out
 * with and without a running upload.
 */
package com.velraria.app.ui.settings;

import static com.velraria.app.TestSupport.idle;
import static com.velraria.app.TestSupport.put;
import static com.velraria.app.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.velraria.app.R;
import com.velraria.app.TestSupport;
import com.velraria.app.fb.FBUploadIntentService;
import com.velraria.app.models.pref.PrefFactory;
import com.velraria.app.ui.authentication.AuthenticationActivity;
import com.velraria.app.ui.authentication.WebviewActivity;
import com.velraria.app.ui.common.ContainerActivity;
import com.velraria.app.ui.main.MainActivity;
import com.velraria.app.ui.settings.account.AccountSettingsFragment;
import com.velraria.app.ui.settings.notifications.NotificationsSettingsFragment;
import com.velraria.app.ui.settings.wallet.AddCouponCodeDialogFragment;
import com.velraria.app.ui.settings.wallet.WalletFragment;
import com.velraria.entities.domains.Coupon;
import com.velraria.entities.domains.CouponTransaction;
import com.velraria.entities.domains.MiniProfile;
import com.velraria.entities.domains.ProductTypeConstants;
import com.velraria.entities.domains.Profile;
import com.velraria.entities.util.DateTimeUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Settings, wallet, account settings and log out, from the main screen as a signed-in, verified
 * user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class SettingsJobsTest {

    @Before
    public void setUp() {
        // Signed in once after the reset, as a user signs in: reset's own sign-out and sign-in
        // would reach the app's auth listener together and store the device token twice.
        TestSupport.reset(null);
        FirebaseAuth.getInstance().signInWithCustomToken("custom-token:u1");
        // Drains the sign-in's pending callbacks before the profile is stored, so every test
        // starts with the sign-in fully delivered.
        idle();
        signedInAndVerified("u1");
    }

    /**
     * Marks the tutorial passed and the device verified in the app config prefs, and stores a
     * profile with a name and device id at profiles/<uid>. The account test calls it again with
     * the uid its provider sign-in produced, so these values follow whichever user is current.
     */
    private static void signedInAndVerified(String uid) {
        PrefFactory.getAppConfigPref().setIsTutorialPassed(true);
        PrefFactory.getAppConfigPref().setIsDeviceVerified(true);
        Profile profile = new Profile();
        profile.setName("Ann");
        profile.setDeviceId("device-1");
        put("profiles/" + uid, profile);
    }

    private static MainActivity main(Intent intent) {
        // setup() runs create, start and resume, and the idle() after it lets database reads and
        // listeners scheduled during creation deliver before the caller inspects any view.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    /** Picks a drawer item of the main screen and returns the screen it starts. */
    private static Intent drawer(MainActivity main, int itemId) {
        ((NavigationView) main.findViewById(R.id.main_nav_view)).getMenu().performIdentifierAction(itemId, 0);
        // Lets the menu action's handling run before the started activity is read.
        idle();
        // Returns null when the item started nothing, which the upload-refusal test relies on;
        // each call also consumes the intent it returns.
        return shadowOf(main).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Used with intents captured from earlier screens, so the opened activity gets exactly the
        // extras the app put there.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static Fragment shown(AppCompatActivity activity) {
        // SettingsActivity places each page in the container frame, so the fragment found there is
        // the page currently on screen.
        return activity.getSupportFragmentManager().findFragmentById(ContainerActivity.getFrameResId());
    }

    private static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static RecyclerView menu(Activity settings) {
        return list(settings, R.id.fragment_settings_recycler_view);
    }

    private static View row(RecyclerView list, int position) {
        // Only positions that are bound and laid out have a view holder; an off-screen position
        // would give null and throw here. The tall screen the class configures leaves room for
        // every row these tests touch.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsMenuFromProfileAndDrawerOpensEachPage() {
        // The main screen is started with these extras so that the view holding the profile's
        // settings button is present for the click that follows.
        MainActivity main = main(new Intent().putExtra("kss", "eps").putExtra("epk", "u1"));
        main.findViewById(R.id.frag_profile_btm_settings).performClick();
        idle();
        Intent fromProfile = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), fromProfile.getComponent().getClassName());
        // The drawer's settings item must lead to the same screen as the profile button.
        assertEquals(SettingsActivity.class.getName(),
                drawer(main, R.id.nav_drawer_settings).getComponent().getClassName());

        SettingsActivity settings = open(SettingsActivity.class, fromProfile);
        RecyclerView menu = menu(settings);
        List<String> titles = new ArrayList<>();
        // Each menu row's item view is itself a TextView, so the cast reads the title directly.
        // The order checked here fixes the positions clicked later: 0 for notifications, 1 for the
        // wallet, 2 to 5 for web pages, and 6 for log out.
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(menu, i)).getText().toString());
        }
        assertEquals(Arrays.asList("Notifications", "Wallet", "FAQ", "Terms and conditions", "Privacy policy",
                "About us", "Log out"), titles);

        row(menu, 0).performClick();
        idle();
        assertTrue(shown(settings) instanceof NotificationsSettingsFragment);
        // Back pops the page and returns to the menu; the menu is looked up afresh after each back
        // press rather than reusing the earlier RecyclerView.
        settings.onBackPressed();
        idle();
        row(menu(settings), 1).performClick();
        idle();
        assertTrue(shown(settings) instanceof WalletFragment);
        settings.onBackPressed();
        idle();
        String[] urls = {"http://company.example/faq-page/", "http://company.example/term-of-use/",
                "http://company.example/privacy-policy/", "http://company.example/about-us/"};
        // Row 2 + i must start WebviewActivity with urls[i] as its URL extra, so the array order
        // has to match the menu order.
        for (int i = 0; i < urls.length; i++) {
            row(menu(settings), 2 + i).performClick();
            idle();
            Intent page = shadowOf(settings).getNextStartedActivity();
            assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(urls[i], page.getStringExtra(WebviewActivity.EXTRA_URL));
            // Only the first page is actually opened, to check that the web view loads the passed
            // URL and that the action bar shows the menu title.
            if (i == 0) {
                WebviewActivity web = open(WebviewActivity.class, page);
                assertEquals(urls[0], shadowOf((WebView) web.findViewById(R.id.wva_webview)).getLastLoadedUrl());
                assertEquals("FAQ", web.getSupportActionBar().getTitle().toString());
            }
        }
    }

    private static List<Switch> switches(SettingsActivity settings) {
        // Switches are collected in adapter order, so index 1 is always the second row.
        RecyclerView rows = list(settings, R.id.fragment_notifications_settings_recycler_view);
        List<Switch> switches = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            switches.add(row(rows, i).findViewById(R.id.row_notifications_setting_switch));
        }
        return switches;
    }

    private static SettingsActivity notificationSettings() {
        // An empty intent opens the settings menu itself, and row 0 then opens the notifications
        // page.
        SettingsActivity settings = open(SettingsActivity.class, new Intent());
        row(menu(settings), 0).performClick();
        idle();
        return settings;
    }

    @Test
    public void notificationSwitchesShowAndWriteTheStoredSettings() {
        SettingsActivity settings = notificationSettings();
        // Opening the page alone must leave all five keys stored as true, although only three
        // switches are shown.
        DataSnapshot stored = read("settings/u1/notification");
        for (String key : new String[]{"VIDEO_LIKED", "VIDEO_COMMENTED", "VIDEO_PRESENT_RECEIVED",
                "FOLLOWER_VIDEO_UPLOADED", "CONTEST_TIME_OUT"}) {
            assertEquals(key, true, stored.child(key).getValue());
        }
        List<Switch> switches = switches(settings);
        // Three switches for five stored keys; the click below shows that the second switch writes
        // VIDEO_COMMENTED.
        assertEquals(3, switches.size());
        for (Switch s : switches) {
            assertTrue(s.isChecked());
        }

        switches.get(1).performClick();
        idle();
        // Only the tapped switch's key changes; VIDEO_LIKED keeps its stored true.
        assertEquals(false, read("settings/u1/notification/VIDEO_COMMENTED").getValue());
        assertEquals(true, read("settings/u1/notification/VIDEO_LIKED").getValue());
        settings.finish();

        // A new activity is built, so the unchecked second switch must come from the stored value
        // and not from the earlier views.
        List<Switch> reopened = switches(notificationSettings());
        assertTrue(reopened.get(0).isChecked());
        assertFalse(reopened.get(1).isChecked());
        assertTrue(reopened.get(2).isChecked());
    }

    /**
     * Every coupon built here is an upload-video coupon with five allocations. The wallet test
     * gives each one an expiry of now plus or minus 86400, using the unit that
     * DateTimeUtil.getCurrentUnixEpoch returns.
     */
    private static Coupon coupon(String code, String name, long expiry) {
        Coupon coupon = new Coupon();
        coupon.setCode(code);
        coupon.setDisplayName(name);
        coupon.setTotalAllocate(5);
        coupon.setExpiredDate(expiry);
        coupon.setProductType(ProductTypeConstants.UPLOAD_VIDEO);
        return coupon;
    }

    private static void addTransaction(String key, String uid, String couponId, Coupon coupon, boolean used) {
        // The transaction copies the coupon's code, product type and expiry and records the owner
        // uid. It is stored under coupon_transactions/<key>, where couponId is the coupon's key
        // under coupons, not its code.
        CouponTransaction tran = new CouponTransaction(new MiniProfile(uid, "Ann", null), couponId,
                coupon.getCode(), coupon.getProductType(), coupon.getExpiredDate());
        tran.setUsed(used);
        put("coupon_transactions/" + key, tran);
    }

    private static SettingsActivity walletFromDrawer() {
        MainActivity main = main(new Intent());
        // The wallet entry is a plain view on the main screen, so it is clicked directly rather
        // than through the drawer menu.
        main.findViewById(R.id.main_nav_wallet).performClick();
        idle();
        return open(SettingsActivity.class, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void walletListsTheUsersCouponsWithTheirStatus() {
        long now = DateTimeUtil.getCurrentUnixEpoch();
        // Three coupons for u1: one that runs another day and is unused, one that is marked used,
        // and one that expired a day ago.
        Coupon active = coupon("FREE1", "Free upload", now + 86400);
        Coupon used = coupon("USED1", "Used upload", now + 86400);
        Coupon expired = coupon("OLD1", "Old upload", now - 86400);
        put("coupons/k1", active);
        put("coupons/k2", used);
        put("coupons/k3", expired);
        addTransaction("t1", "u1", "k1", active, false);
        addTransaction("t2", "u1", "k2", used, true);
        addTransaction("t3", "u1", "k3", expired, false);
        // This transaction belongs to u2, so the wallet of u1 must leave it out, which the count
        // of 3 below checks.
        addTransaction("t4", "u2", "k1", active, false);

        SettingsActivity settings = walletFromDrawer();
        assertTrue(shown(settings) instanceof WalletFragment);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.wallet_layout_data).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.wallet_layout_empty).getVisibility());
        RecyclerView rows = list(settings, R.id.wallet_recycler_view);
        // The expected statuses follow from the data: t2 is marked used and shows USED, t3's
        // expiry lies before now and shows EXPIRED, and t1 shows ACTIVE. Rows come in the order
        // t1, t2, t3.
        assertEquals(3, rows.getAdapter().getItemCount());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View r = row(rows, i);
            shown.add(text(r, R.id.row_wallet_coupon_tv_code) + "|" + text(r, R.id.row_wallet_coupon_tv_display_name)
                    + "|" + text(r, R.id.row_wallet_coupon_tv_type) + "|" + text(r, R.id.row_wallet_coupon_tv_status));
        }
        assertEquals(Arrays.asList("FREE1|Free upload|Type: UPLOAD_VIDEO|ACTIVE",
                "USED1|Used upload|Type: UPLOAD_VIDEO|USED",
                "OLD1|Old upload|Type: UPLOAD_VIDEO|EXPIRED"), shown);
        // The expiry row shows "Expires " followed by the coupon's own local formatting of its
        // date.
        assertEquals("Expires " + expired.getFormattedLocalExpiredDate(),
                text(row(rows, 2), R.id.row_wallet_coupon_tv_expiry_date));
    }

    @Test
    public void couponCodeAddedThroughTheDialogShowsInTheEmptyWallet() {
        // A coupon exists but u1 has no transaction, so the wallet opens on its empty layout.
        put("coupons/k1", coupon("FREE1", "Free upload", DateTimeUtil.getCurrentUnixEpoch() + 86400));
        SettingsActivity settings = walletFromDrawer();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.wallet_layout_empty).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.wallet_layout_data).getVisibility());

        settings.findViewById(R.id.wallet_empty_button_add).performClick();
        idle();
        // The dialog is looked up by the tag it was shown under, its class's simple name.
        DialogFragment fragment = (DialogFragment) settings.getSupportFragmentManager()
                .findFragmentByTag(AddCouponCodeDialogFragment.class.getSimpleName());
        Dialog dialog = fragment.getDialog();
        EditText code = dialog.findViewById(R.id.dialog_add_coupon_edit_code);
        TextView error = dialog.findViewById(R.id.dialog_add_coupon_tv_error);
        // With an empty code, Add shows the error and does not close the dialog.
        dialog.findViewById(R.id.dialog_add_coupon_button_add).performClick();
        idle();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Enter a coupon code.", error.getText().toString());
        code.setText("NOPE");
        // Editing the code hides the error at once, before Add is pressed again.
        assertEquals(View.GONE, error.getVisibility());
        dialog.findViewById(R.id.dialog_add_coupon_button_add).performClick();
        idle();
        // A code that matches no stored coupon keeps the dialog open with a new error.
        assertEquals("Coupon not found.", error.getText().toString());

        code.setText("FREE1");
        // FREE1 matches the code of coupons/k1, so the dialog closes and exactly one transaction
        // is stored, with u1 as its owner and k1 as its coupon id. The wallet then switches from
        // the empty layout to one ACTIVE row.
        dialog.findViewById(R.id.dialog_add_coupon_button_add).performClick();
        idle();
        assertFalse(dialog.isShowing());
        DataSnapshot added = read("coupon_transactions");
        assertEquals(1, added.getChildrenCount());
        CouponTransaction tran = added.getChildren().iterator().next().getValue(CouponTransaction.class);
        assertEquals("u1", tran.getProfile().getUid());
        assertEquals("k1", tran.getCouponId());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.wallet_layout_data).getVisibility());
        RecyclerView rows = list(settings, R.id.wallet_recycler_view);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("FREE1", text(row(rows, 0), R.id.row_wallet_coupon_tv_code));
        assertEquals("ACTIVE", text(row(rows, 0), R.id.row_wallet_coupon_tv_status));
    }

    @Test
    public void accountSettingsFromTheDrawerShowTheUserAndLinkedProviders() throws Exception {
        // An android.resource URI to a bundled drawable gives Glide a photo it can load from the
        // app itself.
        String photo = "android.resource://com.velraria.app/" + R.drawable.ic_icon_gift;
        // Registers the account each token signs into: the Google token carries a name, an email
        // and a photo, while the Facebook one carries only the name.
        AuthCredential.putAccount("google-token", "g-1", "Gil Googler", "gil@example.com", photo);
        AuthCredential.putAccount("facebook-token", "f-1", "Gil Googler", null, null);
        // The Google sign-in and the Facebook link are made on the same user, and a single idle()
        // then delivers both.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("google-token", null));
        FirebaseAuth.getInstance().getCurrentUser()
                .linkWithCredential(FacebookAuthProvider.getCredential("facebook-token"));
        idle();
        // The uid comes from the provider sign-in rather than u1, so the profile and prefs are set
        // again for that user.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        signedInAndVerified(uid);

        SettingsActivity settings = open(SettingsActivity.class,
                drawer(main(new Intent()), R.id.nav_drawer_profile));
        assertTrue(shown(settings) instanceof AccountSettingsFragment);
        assertEquals("Gil Googler", text(settings.getWindow().getDecorView(), R.id.fragment_account_settings_tv_name));
        assertEquals("gil@example.com", text(settings.getWindow().getDecorView(), R.id.fragment_account_settings_tv_email));
        ImageView image = settings.findViewById(R.id.fragment_account_settings_circle_image);
        // Polls for at most 100 rounds of 50 ms, about 5 seconds, before the photo is asserted.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            // Glide decodes the photo on its own threads.
            Thread.sleep(50);
            idle();
        }
        assertNotNull(image.getDrawable());
        RecyclerView rows = list(settings, R.id.fragment_account_settings_recycler_accounts);
        // Providers are listed in a fixed order, Facebook, Twitter, Google, with a switch that is
        // checked only for linked ones: here Facebook and Google are linked and Twitter is not.
        assertEquals(3, rows.getAdapter().getItemCount());
        String[] titles = {"Facebook", "Twitter", "Google"};
        boolean[] linked = {true, false, true};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], text(row(rows, i), R.id.row_account_setting_social_tv_title));
            assertEquals(titles[i], linked[i],
                    ((Switch) row(rows, i).findViewById(R.id.row_account_setting_social_switch)).isChecked());
        }
    }

    @Test
    public void logOutFromSettingsRemovesTheTokenAndOpensSignInAsANewTask() {
        MainActivity main = main(new Intent());
        // The key of the device token stored at sign-in is kept in prefs; the token itself sits
        // under devices/u1/tokens/<key>.
        String tokenKey = PrefFactory.getAppConfigPref().getTokenDBKey();
        assertNotNull(read("devices/u1/tokens/" + tokenKey).getValue());
        // An active Twitter session is set so the log out can be shown to clear it too.
        TwitterCore.getInstance().getSessionManager().setActiveSession(
                new TwitterSession(new TwitterAuthToken("token", "secret")));

        SettingsActivity settings = open(SettingsActivity.class, drawer(main, R.id.nav_drawer_settings));
        // Row 6 is Log out; it shows a confirmation, and the user stays signed in until that is
        // accepted.
        row(menu(settings), 6).performClick();
        idle();
        AlertDialog confirm = (AlertDialog) ((DialogFragment) settings.getSupportFragmentManager()
                .findFragmentByTag("ConfirmDialogFragment")).getDialog();
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // Accepting removes the whole tokens node, clears the stored key, signs out of Firebase
        // and drops the Twitter session.
        assertFalse(read("devices/u1/tokens").exists());
        assertNull(PrefFactory.getAppConfigPref().getTokenDBKey());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(TwitterCore.getInstance().getSessionManager().getActiveSession());
        Intent signIn = shadowOf(settings).getNextStartedActivity();
        assertEquals(AuthenticationActivity.class.getName(), signIn.getComponent().getClassName());
        // Masking with both flags checks that the sign-in screen starts a new task and clears the
        // old one, whatever other flags are set.
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(newTask, signIn.getFlags() & newTask);
    }

    @Test
    public void logOutFromTheDrawerIsRefusedWhileAnUploadRuns() throws Exception {
        MainActivity main = main(new Intent());
        // The upload flag is a private static field, so reflection sets it to simulate an upload
        // in progress.
        Field uploading = FBUploadIntentService.class.getDeclaredField("s_isLocalUploading");
        uploading.setAccessible(true);
        uploading.setBoolean(null, true);
        try {
            // While the flag is set, the drawer's log out starts nothing.
            assertNull(drawer(main, R.id.nav_drawer_logout));
        } finally {
            // Cleared even if the assertion fails, so the second log out below sees no upload.
            uploading.setBoolean(null, false);
        }
        // The refused log out keeps the user signed in and the device token stored, and explains
        // why in a StandardAlertDialogFragment.
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(read("devices/u1/tokens").exists());
        Dialog error = ((DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("StandardAlertDialogFragment")).getDialog();
        assertEquals(main.getString(R.string.main_error_uploading_can_not_sign_out),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());

        // With no upload running, the same drawer item signs out at once, with no confirmation,
        // and finishes the main screen.
        Intent signIn = drawer(main, R.id.nav_drawer_logout);
        assertEquals(AuthenticationActivity.class.getName(), signIn.getComponent().getClassName());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(read("devices/u1/tokens").exists());
        assertTrue(main.isFinishing());
    }
}
