/*
 * Checks the contest lists on the main screen. The helpers write contests and winners with stage
 * times relative to now, find a contest's row by name in the tab whose fragment title matches, and
 * read row texts. Each test signs in through MainScreenJobsTest, seeds data and starts
 * MainActivity. It then asserts on rows, on values the screen writes back (contest status, the
 * profile's contest_uid), on the is_uploading flag and on started activities. Rows are fetched
 * again after every click or write, because a rebind can hand the list a different child view. The
 * contest and winner helpers are public so other tests reuse them.
 */
package com.velraria.app.ui.contests;

import static com.velraria.app.TestSupport.idle;
import static com.velraria.app.TestSupport.put;
import static com.velraria.app.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DatabaseListeners;
import com.velraria.app.R;
import com.velraria.app.ui.main.MainActivity;
import com.velraria.app.ui.main.MainScreenJobsTest;
import com.velraria.app.ui.main.feed.FeedFragment;
import com.velraria.app.ui.upload.UploadActivity;
import com.velraria.entities.domains.Contest;
import com.velraria.entities.domains.ContestStage;
import com.velraria.entities.domains.MiniContest;
import com.velraria.entities.domains.MiniProfile;
import com.velraria.entities.domains.Video;
import com.velraria.entities.domains.WinnerPrize;
import com.velraria.entities.domains.status.StatusContestWinner;
import com.velraria.entities.util.DateTimeUtil;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ContestsJobsTest {

    /** A contest stored with the given status whose begin stage runs from now+start to now+end (s). */
    public static Contest contest(String key, String name, int status, long start, long end) {
        // Times are Unix epoch seconds. With start 3600 and end 7200 the begin stage opens one
        // hour from now and closes two hours from now; negative offsets put it in the past.
        long now = DateTimeUtil.getCurrentUnixEpoch();
        Contest contest = new Contest();
        contest.setName(name);
        contest.setDesc(name + " desc");
        contest.setCurrentStatus(status);
        contest.setPrizeCurrency("USD");
        contest.setInfoUrl("http://videocontest.example/" + key);
        WinnerPrize prize = new WinnerPrize();
        prize.setName("Cash prize");
        prize.setAmount(500);
        prize.setCurrency("USD");
        contest.setPrize(prize);
        ContestStage stage = new ContestStage();
        stage.setStartTime(now + start);
        stage.setEndTime(now + end);
        // Every contest uses billing product p1, whose price a test stores under
        // billing_products/p1/price.
        stage.setBillingProductId("p1");
        contest.setStageBegin(stage);
        put("contests_v2/" + key, contest);
        return contest;
    }

    /** Stores the given profile as the winner of the contest, with its winning video. */
    public static void winner(String contest, String uid, String name, Video video) {
        StatusContestWinner winner = new StatusContestWinner();
        winner.setProfile(new MiniProfile(uid, name, null));
        // The map of winning videos has a single entry under key w1.
        winner.setVideos(Collections.singletonMap("w1", video));
        put("status/" + contest + "/winner", winner);
    }

    /** The row of the named contest in the given tab's list. */
    static View row(MainActivity activity, String tab, String name) {
        // Only attached children are searched, so a row outside the laid-out area is not found. A
        // miss throws AssertionError carrying the name.
        RecyclerView list = list(activity, tab);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.row_contest_name))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name);
    }

    static RecyclerView list(MainActivity activity, String tab) {
        // Every child fragment of the main container is cast to ContestsFragment, so this throws
        // ClassCastException if another kind of fragment is hosted there.
        Fragment container = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        for (Fragment page : container.getChildFragmentManager().getFragments()) {
            if (tab.equals(((ContestsFragment) page).getTitle())) {
                return page.getView().findViewById(R.id.fragment_contests_recyclerview);
            }
        }
        throw new AssertionError(tab);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void browseContestsWatchAndUpload() {
        MainScreenJobsTest.signIn(null);
        // Seeds one contest per case. late still has status 0 although its stage has begun, and
        // over still has status 1 although its stage has ended.
        contest("s1", "Autumn Cup", 0, 3600, 7200);
        contest("r1", "Summer Vol. 2", 1, -60, 3600);
        contest("e1", "Spring Cup", 6, -7200, -3600);
        contest("late", "Late Cup", 0, -60, 3600);
        contest("over", "Over Cup", 1, -7200, -60);
        put("billing_products/p1/price", 1.99);
        winner("e1", "u2", "Bob", new Video());

        MainActivity activity = MainScreenJobsTest.start(new Intent()).get();

        // Starting the screen corrects stale statuses from the stage times: late moves from 0 to
        // 1, and over from 1 to 6.
        assertEquals(1L, read("contests_v2/late/current_status").getValue());
        assertEquals(6L, read("contests_v2/over/current_status").getValue());
        // Runs the posted work so the corrected statuses reach the lists before any row is read.
        idle();

        View soon = row(activity, "Soon", "Autumn Cup");
        // The prize amount 500 in USD is shown with a leading space, and the cost field shows the
        // stored p1 price of 1.99.
        assertEquals(" $500.00", text(soon, R.id.row_contest_soon_tv_prize));
        assertTrue(text(soon, R.id.row_contest_soon_time_left_tv).length() > 0);
        assertEquals("$1.99", text(soon, R.id.row_extended_cost_cash_amount_tv));

        View ended = row(activity, "Ended", "Spring Cup");
        assertEquals("Bob", text(ended, R.id.row_contest_ended_bottom_winner_name_tv));

        // Running holds r1 and late; over has moved to Ended.
        assertEquals(2, list(activity, "Running").getAdapter().getItemCount());
        View row = row(activity, "Running", "Summer Vol. 2");
        // Running rows show the prize name rather than the amount.
        assertEquals("Cash prize", text(row, R.id.row_contest_soon_tv_prize));
        assertTrue(text(row, R.id.row_contest_soon_time_left_tv).length() > 0);
        assertTrue(row.findViewById(R.id.row_contest_soon_time_left_tv).isShown());
        assertEquals("$1.99", text(row, R.id.row_extended_cost_cash_amount_tv));
        // Rows start collapsed. A click expands the extended view, which is checked on a freshly
        // fetched row.
        assertEquals(View.GONE, row.findViewById(R.id.row_contest_extended_view).getVisibility());
        row.performClick();
        idle();
        row = row(activity, "Running", "Summer Vol. 2");
        assertEquals(View.VISIBLE, row.findViewById(R.id.row_contest_extended_view).getVisibility());

        // While the profile's is_uploading is true the upload button is disabled. Setting it back
        // to false enables the button again.
        put("profiles/u1/is_uploading", true);
        assertFalse(row(activity, "Running", "Summer Vol. 2").findViewById(R.id.row_extended_upload_video_btn).isEnabled());
        put("profiles/u1/is_uploading", false);
        row = row(activity, "Running", "Summer Vol. 2");
        row.findViewById(R.id.row_extended_upload_video_btn).performClick();
        idle();
        assertEquals(UploadActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The upload tap starts UploadActivity and stores the row's contest key as the profile's
        // contest_uid.
        assertEquals("r1", read("profiles/u1/contest_uid").getValue());

        // Watch replaces whatever contest_uid holds with the row's key, then shows the feed.
        put("profiles/u1/contest_uid", "c1");
        row.findViewById(R.id.row_extended_watch_btn).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof FeedFragment);
        assertEquals("r1", read("profiles/u1/contest_uid").getValue());
    }

    @Test
    public void writingTheStatusOfAnotherContestKeepsTheProfilesContestToStopListeningTo() {
        MainScreenJobsTest.signIn(null);
        // c1 is stored before the screen starts, and late's status is rewritten after it starts.
        contest("c1", "Summer", 1, -60, 3600);
        ActivityController<MainActivity> main = MainScreenJobsTest.start(new Intent());
        contest("late", "Late Cup", 0, -60, 3600);
        idle();
        assertEquals(1L, read("contests_v2/late/current_status").getValue());
        // After the stop no listener remains on contests_v2/c1, so the status write did not lose
        // track of the contest to unsubscribe from.
        main.pause().stop();
        assertEquals(0, DatabaseListeners.count("contests_v2/c1"));
    }

    @Test
    public void contestOpenedByItsKeyShowsExpandedUntilClicked() {
        MainScreenJobsTest.signIn(null);
        contest("r1", "Summer Vol. 2", 1, -60, 3600);
        // With kss set to ecs and eck set to r1, the screen is asked to show contest r1 expanded.
        ActivityController<MainActivity> controller =
                MainScreenJobsTest.start(new Intent().putExtra("kss", "ecs").putExtra("eck", "r1"));
        // A resume looks the key up again, now that the lists exist; it takes effect on the next bind.
        controller.pause().resume();
        idle();
        // Changing the description forces the r1 row to rebind, which is when the expansion takes
        // effect.
        put("contests_v2/r1/desc", "Open now");
        MainActivity activity = controller.get();

        View row = row(activity, "Running", "Summer Vol. 2");
        assertEquals(View.VISIBLE, row.findViewById(R.id.row_contest_extended_view).getVisibility());
        // A click on the expanded row collapses it again.
        row.performClick();
        idle();
        assertEquals(View.GONE, row(activity, "Running", "Summer Vol. 2")
                .findViewById(R.id.row_contest_extended_view).getVisibility());
    }

    @Test
    public void uploadIsRefusedOnceEnteredOrWhileUploadingAndOnlyRunningRowsOfferIt() {
        MainScreenJobsTest.signIn(null);
        contest("s1", "Autumn Cup", 0, 3600, 7200);
        contest("r1", "Summer Vol. 2", 1, -60, 3600);
        contest("e1", "Spring Cup", 6, -7200, -3600);
        // Profile u1 already has a video in r1, so its Running row disables upload and a tap
        // starts nothing.
        put("videos/v1", new Video(new MiniContest("r1", "Summer Vol. 2", ""), new MiniProfile("u1", "Ann", null),
                "stage_begin", null, true, null, null, "Song", "Artist"));
        MainActivity activity = MainScreenJobsTest.start(new Intent()).get();

        View row = row(activity, "Running", "Summer Vol. 2");
        row.performClick();
        idle();
        row = row(activity, "Running", "Summer Vol. 2");
        assertFalse(row.findViewById(R.id.row_extended_upload_video_btn).isEnabled());
        row.findViewById(R.id.row_extended_upload_video_btn).performClick();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Soon rows do expand, but they hide both the watch and the upload buttons.
        row = row(activity, "Soon", "Autumn Cup");
        row.performClick();
        idle();
        row = row(activity, "Soon", "Autumn Cup");
        assertEquals(View.VISIBLE, row.findViewById(R.id.row_contest_extended_view).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.row_extended_watch_btn).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.row_extended_upload_video_btn).getVisibility());
        // Ended rows stay collapsed when clicked.
        row(activity, "Ended", "Spring Cup").performClick();
        idle();
        assertEquals(View.GONE, row(activity, "Ended", "Spring Cup")
                .findViewById(R.id.row_contest_extended_view).getVisibility());

        // The upload tab also starts nothing while is_uploading is true.
        put("profiles/u1/is_uploading", true);
        activity.findViewById(R.id.main_tab_upload).performClick();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
