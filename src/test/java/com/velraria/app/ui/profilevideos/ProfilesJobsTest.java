/*
 * Drives profile pages and video rows through three Robolectric tests, built on helpers from other
 * test classes that sign in u1 ("Ann"), seed videos and contests, and read popup menus. The first
 * test checks the own profile tab and reaches a competitor's profile from both an Explore avatar
 * and a contest winner in the feed. The second test edits song info from the own profile tab and
 * checks that the edit is offered only where it can be saved. The third test reuses one
 * `InstantVideoViewHolder` against the activity's `ExoPlayer`, following the populate,
 * `markActive`, `cleanup` cycle a recycled row goes through.
 */
package com.velraria.app.ui.profilevideos;

import static com.velraria.app.TestSupport.idle;
import static com.velraria.app.TestSupport.put;
import static com.velraria.app.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.gms.tasks.Task;
import com.velraria.app.R;
import com.velraria.app.models.db.VideosDBHelper;
import com.velraria.app.ui.competitor.CompetitorProfileActivity;
import com.velraria.app.ui.contests.ContestsJobsTest;
import com.velraria.app.ui.explore.ExploreJobsTest;
import com.velraria.app.ui.main.MainActivity;
import com.velraria.app.ui.main.MainScreenJobsTest;
import com.velraria.app.ui.main.VideoInfoUpdateDialogFragment;
import com.velraria.app.ui.main.feed.FeedJobsTest;
import com.velraria.app.ui.settings.SettingsActivity;
import com.velraria.entities.domains.Profile;
import com.velraria.entities.domains.Video;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ProfilesJobsTest {

    /**
     * Returns the text of the `TextView` with the given id in `activity`.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void ownAndCompetitorProfilesShowTheirVideos() throws Exception {
        MainScreenJobsTest.signIn(MainScreenJobsTest.photo());
        Profile bob = new Profile();
        bob.setName("Bob");
        put("profiles/u2", bob);
        // Ann (u1) gets v1 and v2, and Bob (u2) gets v3, all in contest c1.
        ExploreJobsTest.video("v1", "c1", "u1", "Ann", 100);
        ExploreJobsTest.video("v2", "c1", "u1", "Ann", 200);
        Video v3 = ExploreJobsTest.video("v3", "c1", "u2", "Bob", 300);

        MainActivity activity = MainScreenJobsTest.start(new Intent()).get();
        activity.findViewById(R.id.main_tab_profile).performClick();
        idle();
        assertEquals("Ann", text(activity, R.id.frag_profile_tv_name));
        assertEquals("2", text(activity, R.id.frag_profile_tv_count_videos));
        // Both of Ann's videos are in c1, so the contest count is 1 while the video count is 2.
        assertEquals("1", text(activity, R.id.frag_profile_tv_count_contests));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.frag_profile_recycler_view)).getAdapter().getItemCount());
        // `signIn` was given a photo, so the profile image should end up with a loaded drawable.
        assertNotNull(MainScreenJobsTest.loaded(activity.findViewById(R.id.frag_profile_image_view)));
        View settings = activity.findViewById(R.id.frag_profile_btm_settings);
        assertEquals(View.VISIBLE, settings.getVisibility());
        settings.performClick();
        idle();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Bob's avatar on his card in Explore opens his profile.
        activity.findViewById(R.id.main_tab_explore).performClick();
        idle();
        RecyclerView list = activity.findViewById(R.id.frag_discover_recycler_view);
        View card = list.getChildAt(0);
        assertEquals("Bob", ((TextView) card.findViewById(R.id.row_video_insta_tv_onwer_name)).getText().toString());
        card.findViewById(R.id.row_video_insta_layout_header).performClick();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Robolectric does not launch the started activity, so the competitor page is built from
        // the captured intent.
        Activity competitor = Robolectric.buildActivity(CompetitorProfileActivity.class, intent).setup().get();
        idle();
        assertEquals("Bob", text(competitor, R.id.frag_profile_tv_name));
        assertEquals("1", text(competitor, R.id.frag_profile_tv_count_videos));
        assertEquals(1, ((RecyclerView) competitor.findViewById(R.id.frag_profile_recycler_view)).getAdapter().getItemCount());
        // The settings button is shown on the own profile tab only, and is gone on a competitor's
        // page.
        assertEquals(View.GONE, competitor.findViewById(R.id.frag_profile_btm_settings).getVisibility());

        // So does his avatar as the winner of the ended contest in the feed.
        ContestsJobsTest.contest("c1", "Spring Cup", 6, -7200, -3600);
        ContestsJobsTest.winner("c1", "u2", "Bob", v3);
        // The main screen is restarted with the `"kss"` extra set to `"evas"`, which the
        // assertions below show lands on the feed view holding the ended contest's winner layout.
        activity = MainScreenJobsTest.start(new Intent().putExtra("kss", "evas")).get();
        activity.findViewById(R.id.feed_ended_winner_layout_info).performClick();
        idle();
        Intent fromWinner = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompetitorProfileActivity.class.getName(), fromWinner.getComponent().getClassName());
        // Comparing the extras' `toString` output checks that both entry points build the same
        // extras for Bob's page.
        assertEquals(intent.getExtras().toString(), fromWinner.getExtras().toString());
    }

    @Test
    public void editsTheSongInfoOfOwnVideosOnly() throws Exception {
        MainScreenJobsTest.signIn(null);
        ExploreJobsTest.video("v1", "c1", "u1", "Ann", 100);
        ExploreJobsTest.video("v2", "c1", "u2", "Bob", 200);
        MainActivity activity = MainScreenJobsTest.start(new Intent()).get();
        activity.findViewById(R.id.main_tab_profile).performClick();
        idle();
        RecyclerView list = activity.findViewById(R.id.frag_profile_recycler_view);
        // Ann's profile lists only v1, so child 0 is her own video. Popup item 1 opens
        // `VideoInfoUpdateDialogFragment`.
        list.getChildAt(0).findViewById(R.id.row_video_more_options_btn).performClick();
        FeedJobsTest.clickPopupItem(1);
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(VideoInfoUpdateDialogFragment.class.getSimpleName())).getDialog();
        View update = dialog.findViewById(R.id.dialog_video_info_update_btn_update);
        ((EditText) dialog.findViewById(R.id.dialog_video_info_update_tv_artist)).setText("Artist 2");
        // Only the artist is changed, and the assertions show this leaves the dialog open and the
        // stored song name as "Song v1".
        update.performClick();
        idle();
        assertTrue(dialog.isShowing());
        assertEquals("Song v1", read("videos/v1/song_name").getValue());

        ((EditText) dialog.findViewById(R.id.dialog_video_info_update_tv_song_name)).setText("Song 2");
        // The artist text is still in its field, so this second update saves both fields and
        // closes the dialog. The row title updates to "Song 2" as well.
        update.performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("Song 2", read("videos/v1/song_name").getValue());
        assertEquals("Artist 2", read("videos/v1/original_artist").getValue());
        assertEquals("Song 2", ((TextView) list.getChildAt(0).findViewById(R.id.row_video_insta_video_title)).getText().toString());
        // An id with no video behind it ends the update instead of leaving it pending.
        Task<Boolean> missing = VideosDBHelper.updateVideoInfo("v9", "Song 3", "Artist 3");
        idle();
        assertFalse(missing.getResult());

        activity.findViewById(R.id.main_tab_explore).performClick();
        idle();
        View bobs = ((RecyclerView) activity.findViewById(R.id.frag_discover_recycler_view)).getChildAt(0);
        assertEquals("Bob", ((TextView) bobs.findViewById(R.id.row_video_insta_tv_onwer_name)).getText().toString());
        bobs.findViewById(R.id.row_video_more_options_btn).performClick();
        idle();
        // Another user's video offers a single popup item, while the own profile row offers at
        // least two.
        assertEquals(1, FeedJobsTest.popupList().getCount());

        // Her own page opened from her avatar can't save the edit, so it doesn't offer it.
        RecyclerView explore = activity.findViewById(R.id.frag_discover_recycler_view);
        explore.scrollToPosition(0);
        idle();
        // `getChildAt` counts attached views while `findViewByPosition` counts adapter positions.
        // This looks up adapter position 0, which the next assertion shows is Ann's card.
        View anns = explore.getLayoutManager().findViewByPosition(0);
        assertEquals("Ann", ((TextView) anns.findViewById(R.id.row_video_insta_tv_onwer_name)).getText().toString());
        anns.findViewById(R.id.row_video_insta_layout_header).performClick();
        idle();
        Activity own = Robolectric.buildActivity(CompetitorProfileActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        idle();
        ((RecyclerView) own.findViewById(R.id.frag_profile_recycler_view)).getChildAt(0)
                .findViewById(R.id.row_video_more_options_btn).performClick();
        idle();
        // Ann's own videos, opened through `CompetitorProfileActivity`, also get the single-item
        // popup.
        assertEquals(1, FeedJobsTest.popupList().getCount());
    }

    @Test
    public void aRecycledRowPlaysOnlyItsNewVideoFromTheStart() throws Exception {
        MainScreenJobsTest.signIn(null);
        ExploreJobsTest.storeClip();
        Video clip = ExploreJobsTest.video("v1", "c1", "u2", "Bob", 100);
        Video missing = ExploreJobsTest.video("v2", "c1", "u3", "Cid", 200);
        missing.setStorageUri("gs://velraria.appspot.com/videos/missing.mp4");
        MainActivity activity = MainScreenJobsTest.start(new Intent()).get();
        ExoPlayer player = activity.getPlayer();
        // The holder is inflated standalone, with no RecyclerView, so the test calls `populate`,
        // `cleanup` and `markActive` itself. A `cleanup` between two `populate` calls stands for a
        // recycle.
        InstantVideoViewHolder row = new InstantVideoViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.row_video_insta, null));

        // The first video's URL arrives once the row shows a video whose file can't be had.
        row.populate(clip, "v1", false);
        row.cleanup();
        row.populate(missing, "v2", false);
        // `STATE_IDLE` shows the player was given nothing to prepare. Neither the missing file nor
        // the URL from v1's earlier lookup started playback.
        row.markActive(player);
        idle();
        assertEquals(ExoPlayer.STATE_IDLE, player.getPlaybackState());

        // A video played 5 s in the row doesn't start the row's next video at 5 s.
        row.cleanup();
        row.populate(clip, "v1", false);
        row.markActive(player);
        // Waits up to 100 × 10 ms = 1 s for the clip to become ready.
        for (int i = 0; i < 100 && player.getPlaybackState() != ExoPlayer.STATE_READY; i++) {
            Thread.sleep(10);
            idle();
        }
        // Advances the main looper's clock 5 s so the player's position moves past zero before the
        // row is recycled.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        row.cleanup();
        row.populate(ExploreJobsTest.video("v3", "c1", "u2", "Bob", 300), "v3", false);
        row.markActive(player);
        idle();
        // The recycled row starts v3 at position 0, not at the position v1 reached.
        assertEquals(0, player.getCurrentPosition());
    }
}
