/*
 * Robolectric tests of the feed page of MainActivity, which shows one of several layouts from the
 * profile's contest, its videos, votes, winner report and the network state. The page also handles
 * voting by like and swipe, view stats, the video cache, reports and gifts paid for in three ways.
 * setUp signs in u1 before every test. A test then seeds the database with put and the contest and
 * video builders, opens the feed with openFeed, and calls step after each action. Because the
 * choreographer is paused, step is what moves frames and posted messages on. texts flattens shown
 * text, and the popup and alert helpers reach windows the test can't find by id.
 */
package com.velraria.app.ui.main.feed;

import static com.velraria.app.TestSupport.put;
import static com.velraria.app.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseListeners;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.mindorks.placeholderview.SwipePlaceHolderView;
import com.velraria.app.R;
import com.velraria.app.TestSupport;
import com.velraria.app.models.db.VotesDBHelper;
import com.velraria.app.ui.competitor.CompetitorProfileActivity;
import com.velraria.app.ui.exocache.ExoCacheProvider;
import com.velraria.app.ui.explore.ExploreJobsTest;
import com.velraria.app.ui.main.MainActivity;
import com.velraria.app.ui.main.report.ReportDialogFragment;
import com.velraria.app.ui.util.StandardAlertDialogFragment;
import com.velraria.app.ui.views.mdview.FirebasePlayerView;
import com.velraria.entities.domains.BillingProduct;
import com.velraria.entities.domains.Comment;
import com.velraria.entities.domains.Contest;
import com.velraria.entities.domains.ContestStage;
import com.velraria.entities.domains.CouponTransaction;
import com.velraria.entities.domains.Gift;
import com.velraria.entities.domains.MiniContest;
import com.velraria.entities.domains.MiniProfile;
import com.velraria.entities.domains.ProductTypeConstants;
import com.velraria.entities.domains.Profile;
import com.velraria.entities.domains.Video;
import com.velraria.entities.domains.Vote;
import com.velraria.entities.domains.status.StatusContestWinner;
import com.velraria.entities.util.DateTimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

    @Before
    public void setUp() {
        // Every test starts as u1 with contest c1; tests may overwrite single fields, such as
        // contest_uid, after this.
        signIn();
    }

    /** Signs in u1, a verified user whose contest is c1. */
    public static void signIn() {
        TestSupport.reset("u1");
        Profile me = new Profile();
        me.setName("Me");
        me.setDeviceId("d1");
        me.setContestUid("c1");
        put("profiles/u1", me);
    }

    /**
     * Times are unix seconds, as getCurrentUnixEpoch returns, and only the begin stage is set. A
     * prize amount of 100 in USD is shown as $100.00 in the texts checked below.
     */
    public static Contest contest(int status, long start, long end) {
        Contest contest = new Contest();
        contest.setName("Summer");
        contest.setCurrentStatus(status);
        contest.setPrizeAmount(100);
        contest.setPrizeCurrency("USD");
        ContestStage stage = new ContestStage();
        stage.setStartTime(start);
        stage.setEndTime(end);
        contest.setStageBegin(stage);
        return contest;
    }

    public static Video video(String owner, String name) {
        return new Video(new MiniContest("c1", "Summer", "desc"), new MiniProfile(owner, name, null),
                "stage_begin", "gs://bucket/v.mp4", true, null, null, "Song", "Artist");
    }

    /**
     * Runs the main looper 200 ms on, a frame at a time: a layout pass holds back the posted
     * messages until its frame has run.
     */
    public static void step() {
        // Ten slices of 20 ms, so each frame gets its turn before the messages queued behind it.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Opens Main on the feed. Frames wait for the clock: the feed's timer starts a 1 s donut
     * animation every second, so frames that moved the clock themselves would never let idle() end.
     */
    public static MainActivity openFeed() {
        // Paused, frames run only as the looper clock moves, which step does.
        ShadowChoreographer.setPaused(true);
        // These extras open the feed page directly.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("kss", "evas");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        step();
        return main;
    }

    @Test
    public void votesOnTheCardsOfTheRunningContest() throws Exception {
        long now = DateTimeUtil.getCurrentUnixEpoch();
        // Five videos are seeded but only two cards show. The card of u1's own video, the disabled
        // one and the one u1 has already voted on are left out. The vote from u4 and the comment
        // on v2 give that card its 1 votes and 1 comments.
        put("contests_v2/c1", contest(1, now - 3600, now + 3 * 86400));
        put("videos/v1", video("u2", "Ann"));
        put("videos/v2", video("u3", "Bob"));
        put("videos/v-own", video("u1", "Me"));
        Video disabled = video("u3", "Bob");
        disabled.setDisabled(true);
        put("videos/v-off", disabled);
        put("videos/v-voted", video("u3", "Bob"));
        put("votes/c1/x", new Vote("u4", "d4", "c1", "stage_begin", "v2", true));
        put("votes/c1/y", new Vote("u1", "d1", "c1", "stage_begin", "v-voted", true));
        put("comments/v2/k", new Comment("Nice", new MiniProfile("u4", "Dan", null)));
        storeVideoFile();

        MainActivity main = openFeed();
        SwipePlaceHolderView cards = main.findViewById(R.id.feed_swipe_placeholder_view);
        assertTrue(main.findViewById(R.id.feed_layout_swipe_actions).isShown());
        assertEquals(2, cards.getAllResolvers().size());
        assertTrue(texts(cards).contains("Bob|1 votes|1 comments|"));
        assertTrue(texts(cards).contains("Ann|0 votes|0 comments|"));

        Thread.sleep(300);
        step();
        View player = main.findViewById(R.id.layout_feed_voting_card_player_view);
        // Two clicks on the top card's player record a single view stat, for v2.
        player.performClick();
        player.performClick();
        step();
        DataSnapshot views = read("video_view_stats/c1");
        assertEquals(1, views.getChildrenCount());
        assertEquals("v2", views.getChildren().iterator().next().child("video_id").getValue());

        // Like removes the top card, v2, and leaves one. Swiping the other card away records v1 as
        // not liked next to the earlier vote.
        main.findViewById(R.id.feed_button_like).performClick();
        step();
        assertEquals(1, cards.getAllResolvers().size());
        cards.doSwipe(false);
        step();
        assertEquals("{v-voted=true, v1=false, v2=true}", myVotes().toString());
        // With no cards left the empty layout shows the prize message.
        assertTrue(main.findViewById(R.id.feed_layout_empty_video).isShown());
        assertEquals("Win $100.00 cash|", texts(main.findViewById(R.id.feed_empty_message_tv)));
    }

    static Map<Object, Object> myVotes() {
        // The TreeMap orders entries by video id, so its string form is the same on every run.
        Map<Object, Object> votes = new TreeMap<>();
        for (DataSnapshot vote : read(VotesDBHelper.getVotesOfContestQuery("u1", "c1")).getChildren()) {
            votes.put(vote.child("video_id").getValue(), vote.child("liked").getValue());
        }
        return votes;
    }

    @Test
    public void videoCacheHoldsThePlayersLatestVideoAndIsFreedOnDestroy() throws Exception {
        storeVideoFile();
        ExploreJobsTest.storeClip();
        MainActivity main = openFeed();
        FirebasePlayerView view = new FirebasePlayerView(main);
        // The cache is enqueued before two videos are set in turn. The second, with the default
        // storage path, is what the cached file checked below belongs to.
        view.enqueueCacheVideo();
        Video first = video("u2", "Ann");
        first.setStorageUri("gs://velraria.appspot.com/videos/clip.mp4");
        view.setVideo(first);
        view.setVideo(video("u3", "Bob"));
        step();
        File cached = ExoCacheProvider.getInstance().getCache().getFile("gs://bucket/v.mp4");
        // Polls at most 100 times, 10 ms apart, for the cache to write the file.
        for (int i = 0; i < 100 && !cached.exists(); i++) {
            Thread.sleep(10);
        }
        // Bob's file is empty, Ann's clip is not.
        assertEquals(0, cached.length());

        // After destroy, init builds a new cache that getCache returns.
        ExoCacheProvider.getInstance().destroy();
        ExoCacheProvider.init(main);
        assertNotNull(ExoCacheProvider.getInstance().getCache());
    }

    @Test
    public void showsNoContestNotStartedAndNoInternet() {
        // With no contest uid the no-contest layout shows. Setting c2 while the feed is open
        // switches it to not started.
        put("profiles/u1/contest_uid", null);
        MainActivity main = openFeed();
        assertTrue(main.findViewById(R.id.feed_layout_no_contest).isShown());

        long now = DateTimeUtil.getCurrentUnixEpoch();
        put("contests_v2/c2", contest(0, now + 2 * 86400, now + 5 * 86400));
        put("profiles/u1/contest_uid", "c2");
        step();
        assertTrue(main.findViewById(R.id.feed_layout_contest_not_started).isShown());
        // The start is two days ahead and a few seconds may have passed, so the countdown begins
        // with either 2d or 1d 23h.
        assertTrue(((TextView) main.findViewById(R.id.feed_contest_not_started_tv_countdown)).getText().toString()
                .matches("(1d 23h|2d).*"));

        ShadowConnectivityManager network = shadowOf((ConnectivityManager)
                main.getSystemService(Context.CONNECTIVITY_SERVICE));
        // No active network plus a connectivity broadcast shows the no-internet layout. A
        // connected Wi-Fi network then brings back the layout that was shown before.
        network.setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        step();
        assertTrue(main.findViewById(R.id.feed_layout_no_internet).isShown());

        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        step();
        assertTrue(main.findViewById(R.id.feed_layout_contest_not_started).isShown());
    }

    @Test
    public void endedContestWaitsForItsReportAndMayHaveNoWinner() {
        long now = DateTimeUtil.getCurrentUnixEpoch();
        // The contest is set to end while its feed is open. The video and vote written after that
        // must not bring the cards back; the wait-for-winner text stays.
        put("contests_v2/c1", contest(1, now - 5 * 86400, now + 86400));
        put("videos/v1", video("u2", "Ann"));
        MainActivity main = openFeed();
        // The contest ends while its feed is shown; later videos and votes don't bring the feed back.
        put("contests_v2/c1", contest(6, now - 5 * 86400, now - 86400));
        put("videos/v2", video("u3", "Bob"));
        put("votes/c1/y", new Vote("u1", "d1", "c1", "stage_begin", "v1", true));
        step();
        assertTrue(main.findViewById(R.id.feed_ended_tv_process_winner).isShown());

        // A winner report with a profile but no videos shows the no-winner layout.
        StatusContestWinner report = new StatusContestWinner();
        report.setProfile(new MiniProfile("u9", "Winnie", null));
        put("status/c1/winner", report);
        put("contests_v2/c1/name", "Summer!");
        step();
        assertTrue(main.findViewById(R.id.feed_ended_tv_no_winner).isShown());
    }

    @Test
    public void endedContestShowsItsWinner() throws Exception {
        long now = DateTimeUtil.getCurrentUnixEpoch();
        put("contests_v2/c1", contest(6, now - 5 * 86400, now - 86400));
        StatusContestWinner winner = new StatusContestWinner();
        winner.setProfile(new MiniProfile("u9", "Winnie", photoUri()));
        // The report holds one winner video, which fills the winner list below.
        winner.setVideos(Collections.singletonMap("w1", video("u9", "Winnie")));
        put("status/c1/winner", winner);

        MainActivity main = openFeed();
        assertTrue(main.findViewById(R.id.feed_layout_ended_contest).isShown());
        assertEquals("Winnie", ((TextView) main.findViewById(R.id.feed_ended_winner_tv_name)).getText().toString());
        assertEquals("Won $100.00", ((TextView) main.findViewById(R.id.feed_ended_winner_tv_prize)).getText().toString());
        RecyclerView videos = main.findViewById(R.id.feed_ended_winner_recycler_videos);
        assertEquals(1, videos.getAdapter().getItemCount());
        // Two quick edits: the winner report is read twice and each answer sets the videos query.
        FirebaseDatabase.getInstance().getReference("contests_v2/c1/name").setValue("Summer!");
        FirebaseDatabase.getInstance().getReference("contests_v2/c1/desc").setValue("Won");
        step();
        // Two quick edits make two reads of the report, and each answer sets the videos query
        // again. Only one listener may remain on the videos path, so the earlier one must be
        // removed.
        assertEquals(1, DatabaseListeners.count("status/c1/winner/videos"));
        ImageView photo = main.findViewById(R.id.feed_ended_winner_image);
        // Polls at most 40 times, 50 ms apart, for the winner photo to load.
        for (int i = 0; i < 40 && photo.getDrawable() == null; i++) {
            Thread.sleep(50);
            step();
        }
        assertTrue(photo.getDrawable() != null);

        main.findViewById(R.id.feed_ended_winner_layout_info).performClick();
        step();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(CompetitorProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The winner info opens the competitor profile with the winner's uid as the profile key.
        assertEquals("u9", profile.getStringExtra("KEY_PROFILE_KEY"));
    }

    public static String photoUri() throws IOException {
        File file = File.createTempFile("photo", ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    @Test
    public void reportsTheTopCardFromItsMenu() throws Exception {
        long now = DateTimeUtil.getCurrentUnixEpoch();
        put("contests_v2/c1", contest(1, now - 3600, now + 3 * 86400));
        put("videos/v1", video("u2", "Ann"));
        MainActivity main = openFeed();
        View join = main.findViewById(R.id.feed_join_this_contest_btn);
        View like = main.findViewById(R.id.feed_button_like);
        // Join and like are both shown, like has been laid out, and their window areas don't
        // overlap.
        assertTrue(join.isShown() && like.isShown() && like.getWidth() > 0);
        assertFalse(Rect.intersects(windowRect(join), windowRect(like)));

        main.findViewById(R.id.feed_voting_card_menu).performClick();
        step();
        // The card menu has one item, and clicking it opens the report dialog.
        assertEquals(1, popupList().getCount());
        clickPopupItem(0);
        ReportDialogFragment report = (ReportDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(ReportDialogFragment.class.getSimpleName());
        View dialog = report.getDialog().getWindow().getDecorView();
        View send = dialog.findViewById(R.id.dialog_report_button_report);
        // Send with no reason chosen writes nothing to reports.
        send.performClick();
        step();
        assertFalse(read("reports").exists());
        ((RadioButton) dialog.findViewById(R.id.dialog_report_radio_other)).setChecked(true);
        // Choosing other disables send until its text is filled in.
        assertFalse(send.isEnabled());
        ((EditText) dialog.findViewById(R.id.dialog_report_edit_other)).setText("Spam");
        assertTrue(send.isEnabled());
        send.performClick();
        step();

        DataSnapshot written = read("reports").getChildren().iterator().next();
        assertEquals("v1", written.child("video_uid").getValue());
        // Database numbers come back as Long, so the type is compared as 5L.
        assertEquals(5L, written.child("report_type").getValue());
        assertEquals("Spam", written.child("content").getValue());
        assertEquals("u1", written.child("profile/uid").getValue());
        // After a report is written, a success dialog is shown.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(SuccessDialogFragment.class.getSimpleName()) != null);
    }

    private static Rect windowRect(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Turns the view's window position and size into a rectangle, for the overlap check.
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** Clicks an item of the popup menu shown last. */
    public static void clickPopupItem(int position) throws Exception {
        // Clicks the row at position with a null view and id 0, then steps so the click's work
        // runs.
        popupList().performItemClick(null, position, 0);
        step();
    }

    /** The list of the popup menu shown last. */
    public static ListView popupList() throws Exception {
        // Reads the hidden root-view list of WindowManagerGlobal by reflection and takes the last
        // root added, the popup shown last. An empty list makes get throw.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<?> roots = (List<?>) views.get(instance);
        return findList((View) roots.get(roots.size() - 1));
    }

    /**
     * Depth-first search that returns the first ListView in child order, or null if there is none.
     */
    public static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** A running contest with one free gift per stage, its gift product and one video of Ann's. */
    private static void seedGiftContest(long now) {
        Contest contest = contest(1, now - 3600, now + 3 * 86400);
        // One free gift per stage. The gift product bp1 has the SKU gift_sku and the send-gift
        // type.
        contest.setFreeGiftPerStage(1);
        contest.setGiftBillingProductId("bp1");
        put("contests_v2/c1", contest);
        BillingProduct product = new BillingProduct();
        product.setAndroidInAppSku("gift_sku");
        product.setProductType(ProductTypeConstants.SEND_GIFT);
        put("billing_products/bp1", product);
        put("videos/v1", video("u2", "Ann"));
    }

    @Test
    public void sendsFreeThenCouponThenPaidGiftsToTheTopCard() {
        long now = DateTimeUtil.getCurrentUnixEpoch();
        seedGiftContest(now);
        put("coupon_transactions/t1", new CouponTransaction(new MiniProfile("u1", "Me", null), "k1", "GIFT1",
                ProductTypeConstants.SEND_GIFT, now + 3600));
        MainActivity main = openFeed();
        View gift = main.findViewById(R.id.feed_button_gift);

        // The first gift uses the free allowance and is stored with is_free_gift true.
        gift.performClick();
        step();
        assertEquals("Gift is sent to Ann", clickAlertOk(main));
        DataSnapshot gifts = read("gifts/c1/stage_begin");
        assertEquals(true, gifts.getChildren().iterator().next().child("is_free_gift").getValue());

        // With the allowance used, the unused and unexpired coupon t1 is offered, confirmed and
        // then spent. It is marked used and the gift records t1's id.
        gift.performClick();
        step();
        assertEquals("This coupon will be used to send free Gift: GIFT1", clickAlertOk(main));
        assertEquals("Gift is sent to Ann", clickAlertOk(main));
        assertEquals(2, read("gifts/c1/stage_begin").getChildrenCount());
        DataSnapshot coupon = read("coupon_transactions/t1");
        assertEquals(true, coupon.child("is_used").getValue());
        assertEquals("t1", read(giftOf(coupon.child("gift_id").getValue())).child("coupon_transaction_id").getValue());

        // With no allowance, no coupon and no purchase set, no gift is written.
        gift.performClick();
        step();
        assertEquals(2, read("gifts/c1/stage_begin").getChildrenCount());

        // With a test purchase set, the gift is paid: a billing transaction is written and the
        // gift records its key.
        BillingClient.setTestPurchase(new Purchase("o1", "gift_sku", now, "token1"));
        gift.performClick();
        step();
        assertEquals("Gift is sent to Ann", clickAlertOk(main));
        DataSnapshot billing = read("billing_transactions").getChildren().iterator().next();
        assertEquals(billing.getKey(), read(giftOf(billing.child("gift_id").getValue())).child("billing_transaction_id").getValue());
    }

    @Test
    public void giftAllowanceCountsOwnFreeGiftsAndOnlyUnusedGiftCouponsCount() {
        long now = DateTimeUtil.getCurrentUnixEpoch();
        seedGiftContest(now);
        // u1 has one paid gift and another user has one free gift. Neither one uses up u1's free
        // allowance.
        put("gifts/c1/stage_begin/paid", new Gift("v1", "u1", "d1"));
        Gift othersFree = new Gift("v1", "u5", "d5");
        othersFree.setFreeGift(true);
        put("gifts/c1/stage_begin/free", othersFree);
        MiniProfile me = new MiniProfile("u1", "Me", null);
        // The used, expired, upload-type and other-user coupons must all be ignored.
        CouponTransaction used = new CouponTransaction(me, "k1", "USED", ProductTypeConstants.SEND_GIFT, now + 3600);
        used.setUsed(true);
        put("coupon_transactions/t1", used);
        put("coupon_transactions/t2", new CouponTransaction(me, "k2", "OLD", ProductTypeConstants.SEND_GIFT, now - 3600));
        put("coupon_transactions/t3", new CouponTransaction(me, "k3", "UP", ProductTypeConstants.UPLOAD_VIDEO, now + 3600));
        put("coupon_transactions/t4", new CouponTransaction(new MiniProfile("u5", "Five", null), "k4", "THEIRS",
                ProductTypeConstants.SEND_GIFT, now + 3600));
        MainActivity main = openFeed();
        View gift = main.findViewById(R.id.feed_button_gift);

        gift.performClick();
        step();
        assertEquals("Gift is sent to Ann", clickAlertOk(main));
        // The second click shows no alert and writes no gift, so the total stays at three: two
        // seeded and one sent.
        gift.performClick();
        step();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(StandardAlertDialogFragment.class.getSimpleName()) == null);
        assertEquals(3, read("gifts/c1/stage_begin").getChildrenCount());
    }

    public static String giftOf(Object key) {
        // Path of a gift in c1's begin stage.
        return "gifts/c1/stage_begin/" + key;
    }

    /** Clicks OK on the alert shown and returns its message. */
    public static String clickAlertOk(MainActivity main) {
        // The alert is found by tag and throws if none is showing. The message is read before OK
        // is clicked, and step lets the click's work finish.
        StandardAlertDialogFragment alert = (StandardAlertDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(StandardAlertDialogFragment.class.getSimpleName());
        AlertDialog dialog = (AlertDialog) alert.getDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        step();
        return message;
    }

    /** Uploads the file that the videos' gs://bucket/v.mp4 names. */
    public static void storeVideoFile() throws Exception {
        // Uploads an empty temp file to that path and waits until its download URL task succeeds,
        // however long that takes. Because the file is empty, the cache test above expects a
        // length of 0.
        StorageReference file = FirebaseStorage.getInstance().getReferenceFromUrl("gs://bucket/v.mp4");
        file.putFile(Uri.fromFile(File.createTempFile("video", ".mp4")), null);
        while (!file.getDownloadUrl().isSuccessful()) {
            Thread.sleep(10);
        }
    }

    /** The shown texts under view, each followed by '|'. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Only shown TextViews count. A parent's text comes before its children's, in depth-first
        // child order.
        if (view instanceof TextView && view.isShown()) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
