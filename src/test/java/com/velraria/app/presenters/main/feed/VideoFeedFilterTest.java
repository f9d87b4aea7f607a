/*
 * Checks that VideoFeedFilter calls back only once it has both the videos and the user's votes.
 * The result keeps only videos the user has not voted on, does not own and that are not disabled.
 * Data is written with put and read back as snapshots that are handed to the filter directly.
 */
package com.velraria.app.presenters.main.feed;

import static com.velraria.app.TestSupport.put;
import static com.velraria.app.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.util.SimpleArrayMap;

import com.velraria.app.TestSupport;
import com.velraria.entities.domains.MiniContest;
import com.velraria.entities.domains.MiniProfile;
import com.velraria.entities.domains.Video;
import com.velraria.entities.domains.Vote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoFeedFilterTest {

    /**
     * Set by the filter's callback and null until both inputs have arrived.
     */
    private SimpleArrayMap<String, Video> mResult;

    private static Video video(String owner, boolean disabled) {
        Video video = new Video(new MiniContest("c1", "Summer", "desc"), new MiniProfile(owner, "Owner", null),
                "stage_begin", "gs://bucket/v.mp4", true, null, null, "Song", "Artist");
        video.setDisabled(disabled);
        return video;
    }

    @Test
    public void leavesOutVotedOwnAndDisabledVideos() {
        TestSupport.reset("u1");
        put("videos/v-voted", video("other", false));
        put("videos/v-own", video("u1", false));
        put("videos/v-disabled", video("other", true));
        put("videos/v-new", video("other", false));
        // u1's vote in contest c1 names v-voted, so that video leaves the feed.
        put("votes/c1/k1", new Vote("u1", "d", "c1", "stage_begin", "v-voted", false));

        VideoFeedFilter filter = new VideoFeedFilter("u1");
        filter.setCallback(videos -> mResult = videos);
        filter.setVideos(read("videos"));
        // Videos alone do not trigger the callback.
        assertNull(mResult);
        filter.setVotes(read("votes/c1"));

        // Of four videos only v-new is left: one voted, one owned by u1, one disabled.
        assertEquals(1, mResult.size());
        assertEquals("v-new", mResult.keyAt(0));
    }
}
