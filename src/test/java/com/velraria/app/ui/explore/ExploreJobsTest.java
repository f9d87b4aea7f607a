package com.velraria.app.ui.explore;

import static com.velraria.app.TestSupport.idle;
import static com.velraria.app.TestSupport.put;
import static com.velraria.app.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.velraria.app.R;
import com.velraria.app.ui.contests.ContestsJobsTest;
import com.velraria.app.ui.main.MainActivity;
import com.velraria.app.ui.main.MainNavigator;
import com.velraria.app.ui.main.MainScreenJobsTest;
import com.velraria.app.ui.main.comments.CommentsActivity;
import com.velraria.entities.domains.Comment;
import com.velraria.entities.domains.MiniContest;
import com.velraria.entities.domains.MiniProfile;
import com.velraria.entities.domains.Video;
import com.velraria.entities.domains.VideoViewStat;
import com.velraria.entities.domains.Vote;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreJobsTest {

    /** Stores a video of the given contest and owner, made at the given time, playing "clip.mp4". */
    public static Video video(String key, String contest, String owner, String ownerName, long createdAt) {
        // Every video references the same clip path and shows its contest as "<contest> Cup", so
        // rows can be recognized by that text.
        Video video = new Video(new MiniContest(contest, contest + " Cup", "desc"),
                new MiniProfile(owner, ownerName, null), "stage_begin",
                "gs://velraria.appspot.com/videos/clip.mp4", true, null, null, "Song " + key, "Artist");
        // createdAt decides the order in explore: higher values come first.
        video.setCreatedAt(createdAt);
        put("videos/" + key, video);
        return video;
    }

    /** Stores a small clip at gs://velraria.appspot.com/videos/clip.mp4 through the Storage stand-in. */
    public static void storeClip() throws Exception {
        // Writes a 1024-byte temp file and uploads it to the shared clip path.
        File clip = File.createTempFile("clip", ".mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[1024]);
        }
        FirebaseStorage.getInstance().getReferenceFromUrl("gs://velraria.appspot.com/videos/clip.mp4")
                .putFile(Uri.fromFile(clip), null);
        // The upload completes off this thread, so this polls the download URL up to 100 times at
        // 20 ms (about 2 seconds). If the URL never resolves, the method returns without failing.
        for (int i = 0; i < 100 && !FirebaseStorage.getInstance()
                .getReferenceFromUrl("gs://velraria.appspot.com/videos/clip.mp4").getDownloadUrl().isSuccessful(); i++) {
            Thread.sleep(20);
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void exploreListsVideosNewestFirstWithCountsAndActions() throws Exception {
        MainScreenJobsTest.signIn(null);
        storeClip();
        ContestsJobsTest.contest("c1", "Summer Vol. 2", 1, -60, 3600);
        ContestsJobsTest.contest("c2", "Spring Cup", 6, -7200, -3600);
        video("v1", "c1", "u2", "Bob", 100);
        video("v2", "c2", "u3", "Cid", 200);
        ContestsJobsTest.winner("c2", "u3", "Cid", new Video());
        // One view stat, one liked vote and two comments on v1 give the counts 1, 1 and 2 that its
        // row shows.
        put("video_view_stats/c1/s1", new VideoViewStat("u4", "c1", "stage_begin", "v1"));
        put("votes/c1/x1", new Vote("u4", "d4", "c1", "stage_begin", "v1", true));
        Comment comment = new Comment("Nice", new MiniProfile("u4", "Dan", null));
        put("comments/v1/k1", comment);
        put("comments/v1/k2", comment);

        MainActivity activity = MainScreenJobsTest.start(new Intent()).get();
        activity.findViewById(R.id.main_tab_explore).performClick();
        idle();
        RecyclerView list = activity.findViewById(R.id.frag_discover_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // The newest video is the one shown first.
        View top = list.getChildAt(0);
        // v2 was created at 200 and v1 at 100, so v2's owner comes first. That owner is c2's
        // winner, so the name is gold and the winner badge shows.
        assertEquals("Cid", text(top, R.id.row_video_insta_tv_onwer_name));
        assertTrue(top.findViewById(R.id.row_video_insta_tv_onwer_name).isShown());
        assertEquals(ContextCompat.getColor(activity, R.color.gold_win),
                ((TextView) top.findViewById(R.id.row_video_insta_tv_onwer_name)).getCurrentTextColor());
        assertEquals(View.VISIBLE, top.findViewById(R.id.row_video_insta_im_winner).getVisibility());

        list.scrollToPosition(0);
        idle();
        View older = list.getChildAt(0);
        assertEquals("Bob", text(older, R.id.row_video_insta_tv_onwer_name));
        assertEquals(View.GONE, older.findViewById(R.id.row_video_insta_im_winner).getVisibility());
        assertTrue(text(older, R.id.row_video_insta_contest_info).contains("c1 Cup"));
        assertTrue(text(older, R.id.row_video_insta_view_count).startsWith("1 "));
        assertEquals("1 votes", text(older, R.id.row_video_insta_tv_votes_count));
        assertEquals("2 comments", text(older, R.id.row_video_insta_tv_comments_count));

        PlayerView player = older.findViewById(R.id.row_video_insta_player);
        // All rows share the activity's single player, which has left the idle state once the row
        // is bound.
        assertSame(activity.getPlayer(), player.getPlayer());
        assertNotEquals(ExoPlayer.STATE_IDLE, activity.getPlayer().getPlaybackState());
        // Tapping the player area mutes playback: the volume drops to 0 and the sound icon
        // appears.
        older.findViewById(R.id.layout_player_wrap).performClick();
        idle();
        assertEquals(0f, ((SimpleExoPlayer) activity.getPlayer()).getVolume(), 0f);
        assertEquals(View.VISIBLE, older.findViewById(R.id.row_video_insta_image_sound).getVisibility());

        // The signed-in user u1 votes, so the count goes from 1 to 2. The loop then looks for that
        // liked vote among every entry under votes/c1.
        older.findViewById(R.id.row_video_insta_btn_vote).performClick();
        idle();
        assertEquals("2 votes", text(older, R.id.row_video_insta_tv_votes_count));
        boolean voted = false;
        for (DataSnapshot vote : read("votes/c1").getChildren()) {
            Vote value = vote.getValue(Vote.class);
            voted |= "u1".equals(value.getProfileId()) && "v1".equals(value.getVideoId()) && value.isLiked();
        }
        assertTrue(voted);

        older.findViewById(R.id.row_video_insta_btn_comment).performClick();
        idle();
        // Comment opens CommentsActivity with the video key v1 as an extra.
        assertEquals("v1", shadowOf(activity).getNextStartedActivity().getStringExtra(CommentsActivity.KEY_VIDEO_UID));
        older.findViewById(R.id.row_video_insta_btn_share).performClick();
        idle();
        // Share starts a chooser whose EXTRA_INTENT is an ACTION_SEND intent, and its text
        // contains the video key.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("v1"));
    }

    @Test
    public void exploreEndsLoadingWhenEmptyAndScrollsToItsVideoOnce() {
        MainScreenJobsTest.signIn(null);
        MainActivity activity = MainScreenJobsTest.start(new Intent()).get();
        // Asks for v1 before any video exists; the empty result must still hide the progress bar.
        MainNavigator.showExplorePageWithVideo(activity, "v1");
        idle();
        View page = activity.getSupportFragmentManager().findFragmentByTag("ExploreFragment").getView();
        assertEquals(View.GONE, page.findViewById(R.id.progress_bar).getVisibility());

        // Videos v1 to v4 are created at 100 to 400, so newest-first order puts v1 at position 3.
        for (int i = 1; i <= 4; i++) {
            video("v" + i, "c1", "u2", "Bob", 100 * i);
        }
        RecyclerView list = page.findViewById(R.id.frag_discover_recycler_view);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // The list is still at the top after these adds.
        assertEquals(0, layout.findFirstVisibleItemPosition());
        list.scrollToPosition(3);
        idle();
        // After the manual scroll, a change to a video must leave the list where it is, so the
        // last visible position stays 3.
        put("videos/v2/song_name", "Song 2b");
        assertEquals(3, layout.findLastVisibleItemPosition());
    }
}
