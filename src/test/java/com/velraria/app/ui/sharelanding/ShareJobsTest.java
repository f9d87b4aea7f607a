/*
 * Tests sharing a contest video and opening one from a shared link, reusing FeedJobsTest's
 * sign-in, fixtures and helpers. setUp stores contest c1, which began an hour ago and runs three
 * more days, and video v1 posted by u2. shareTopCard opens the feed and presses the first card's
 * share button. The tests then check the chooser's message, voting on ShareLandingActivity, and a
 * cold start from a tapped link through SplashActivity and MainActivity to the landing screen.
 */
package com.velraria.app.ui.sharelanding;

import static com.velraria.app.TestSupport.put;
import static com.velraria.app.TestSupport.read;
import static com.velraria.app.ui.main.feed.FeedJobsTest.contest;
import static com.velraria.app.ui.main.feed.FeedJobsTest.openFeed;
import static com.velraria.app.ui.main.feed.FeedJobsTest.step;
import static com.velraria.app.ui.main.feed.FeedJobsTest.texts;
import static com.velraria.app.ui.main.feed.FeedJobsTest.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.android.exoplayer2.Player;
import com.google.firebase.database.DatabaseListeners;
import com.velraria.app.Constants;
import com.velraria.app.R;
import com.velraria.app.models.pref.PrefFactory;
import com.velraria.app.ui.main.MainActivity;
import com.velraria.app.ui.main.comments.CommentsActivity;
import com.velraria.app.ui.main.feed.FeedJobsTest;
import com.velraria.app.ui.splash.SplashActivity;
import com.velraria.app.util.SharingProvider;
import com.velraria.entities.domains.Comment;
import com.velraria.entities.domains.MiniProfile;
import com.velraria.entities.util.DateTimeUtil;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    @Before
    public void setUp() {
        FeedJobsTest.signIn();
        long now = DateTimeUtil.getCurrentUnixEpoch();
        put("contests_v2/c1", contest(1, now - 3600, now + 3 * 86400));
        put("videos/v1", video("u2", "Ann"));
    }

    /** Shares the top card of the feed and returns the chooser's intent. */
    private static Intent shareTopCard() {
        MainActivity main = openFeed();
        main.findViewById(R.id.row_video_insta_btn_share).performClick();
        step();
        // The share button starts a chooser, so the intent returned is the chooser wrapping the
        // send intent.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void shareButtonOpensTheChooserWithTheVideosLink() {
        Intent chooser = shareTopCard();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The message is the dynamic link domain with "/?link=" and then the URL-encoded sharing
        // prefix followed by the video key.
        assertEquals("Watch my video: " + Constants.getDynamicLinkDomain() + "/?link="
                + Uri.encode(Constants.SharingLinkPrefix + "v1"), send.getStringExtra(Intent.EXTRA_TEXT));

        // Shared from outside an activity, the chooser opens in a task of its own.
        Application app = RuntimeEnvironment.getApplication();
        // Shares with the Application as context, where no activity task exists.
        new SharingProvider().shareVideo(app, "v1");
        step();
        assertTrue((shadowOf(app).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void watchingOnTheLandingScreenVotesOnlyForOthersVideosOnceLoaded() {
        put("videos/v-own", video("u1", "Me"));
        ActivityController<ShareLandingActivity> own = Robolectric.buildActivity(ShareLandingActivity.class,
                watch("v-own")).setup();
        step();
        // The video belongs to the signed-in user, so neither like nor dislike may write anything
        // under votes.
        own.get().findViewById(R.id.act_landing_btn_like).performClick();
        own.get().findViewById(R.id.act_landing_btn_dislike).performClick();
        step();
        assertFalse(read("votes").exists());
        own.pause().stop();
        // Once paused and stopped, the landing screen must have no listener left on the user's
        // profile.
        assertEquals(0, DatabaseListeners.count("profiles/u1"));

        // A like before the video has loaded waits for it.
        ShareLandingActivity landing = Robolectric.buildActivity(ShareLandingActivity.class, watch("v2")).setup().get();
        landing.findViewById(R.id.act_landing_btn_like).performClick();
        put("videos/v2", video("u2", "Ann"));
        step();
        // After the video has loaded, a like is written under votes/c1 with liked set to true;
        // only the first vote there is checked.
        landing.findViewById(R.id.act_landing_btn_like).performClick();
        step();
        assertEquals(true, read("votes/c1").getChildren().iterator().next().child("liked").getValue());
    }

    private static Intent watch(String videoKey) {
        // The two extras name the video key and ask the landing screen to show it for watching.
        return new Intent(RuntimeEnvironment.getApplication(), ShareLandingActivity.class)
                .putExtra(ShareLandingActivity.KEY_VIDEO_UID, videoKey)
                .putExtra(ShareLandingActivity.KEY_WATCH_VIDEO, true);
    }

    @Test
    public void appStartedFromASharedLinkShowsTheVideo() throws Exception {
        // One stored comment, which the landing screen must count as "1 comments".
        put("comments/v1/k", new Comment("Nice", new MiniProfile("u3", "Bob", null)));
        FeedJobsTest.storeVideoFile();
        String message = shareTopCard().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        // The profile's contest is set to c0, so the later join can be seen switching it to c1.
        put("profiles/u1/contest_uid", "c0");
        // The chooser message's link starts at its first "http".
        Uri link = Uri.parse(message.substring(message.indexOf("http")));
        PrefFactory.getAppConfigPref().setIsDeviceVerified(true);

        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A tap on the link opens the app on its deep link, through the package manager.
        Intent tapped = new Intent(Intent.ACTION_VIEW, Uri.parse(link.getQueryParameter("link")));
        // Resolving through the package manager checks that the manifest routes this link to
        // SplashActivity.
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(tapped, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        assertEquals(SplashActivity.class.getName(), target.name);
        Activity splash = Robolectric.buildActivity(Class.forName(target.name).asSubclass(Activity.class),
                tapped.setClassName(target.packageName, target.name)).setup().get();
        // Advances the main looper's clock by two seconds so the splash's scheduled work runs.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The splash keeps the link in the deep-link startup prefs, and main then starts the
        // landing screen from it.
        assertEquals(Constants.SharingLinkPrefix + "v1", PrefFactory.getDeeplinkStartupPref().getLink());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity())
                .setup().get();
        step();
        ShareLandingActivity landing = Robolectric.buildActivity(ShareLandingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Gives the player time to prepare the stored file before the state is checked.
        Thread.sleep(300);
        step();

        assertEquals(Player.STATE_READY, landing.getPlayer().getPlaybackState());
        // The texts of the landing frame, joined with "|": poster name, publish date, contest
        // description, comment count and the action labels.
        assertEquals("Ann|" + video("u2", "Ann").getFormattedPublishDate() + "|Summer (Begin stage) desc||1 comments|Share|Join Summer|Watch now|",
                texts(landing.findViewById(R.id.act_container_frame)));

        landing.findViewById(R.id.act_share_landing_tv_share).performClick();
        step();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(landing).getNextStartedActivity().getAction());
        landing.findViewById(R.id.act_share_landing_tv_view_comments).performClick();
        step();
        assertEquals("v1", shadowOf(landing).getNextStartedActivity().getStringExtra(CommentsActivity.KEY_VIDEO_UID));
        // Joining sets the profile's contest to c1, starts the next screen with "kss" set to
        // "evas", and finishes the landing screen.
        landing.findViewById(R.id.act_landing_watch_contest).performClick();
        step();
        assertEquals("c1", read("profiles/u1/contest_uid").getValue());
        assertEquals("evas", shadowOf(landing).getNextStartedActivity().getStringExtra("kss"));
        assertTrue(landing.isFinishing());
    }
}
