/*
 * Checks how three data helpers write and find records in the database, with every test starting
 * signed in as u1. A vote is stored with the profile's device id and found through the video's
 * votes query. A view stat is added once per profile and video. AddCouponCodePresenter refuses
 * blank, unknown, already-added, used-up and expired codes before it writes an active coupon
 * transaction for a good one. Writes complete asynchronously, so each is followed by idle before
 * anything is read.
 */
package com.velraria.app.models.db;

import static com.velraria.app.TestSupport.idle;
import static com.velraria.app.TestSupport.put;
import static com.velraria.app.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.firebase.database.DataSnapshot;
import com.velraria.app.R;
import com.velraria.app.TestSupport;
import com.velraria.app.presenters.settings.wallet.AddCouponCodeContract;
import com.velraria.app.presenters.settings.wallet.AddCouponCodePresenter;
import com.velraria.entities.domains.Coupon;
import com.velraria.entities.domains.CouponTransaction;
import com.velraria.entities.domains.MiniContest;
import com.velraria.entities.domains.MiniProfile;
import com.velraria.entities.domains.Profile;
import com.velraria.entities.domains.ProductTypeConstants;
import com.velraria.entities.domains.Video;
import com.velraria.entities.domains.VideoViewStat;
import com.velraria.entities.domains.Vote;
import com.velraria.entities.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    @Before
    public void setUp() {
        TestSupport.reset("u1");
    }

    /**
     * A video in the given contest, owned by owner, at stage_begin. The other fields are fixed
     * values no test checks.
     */
    private static Video video(String contest, String owner) {
        return new Video(new MiniContest(contest, "Summer", "desc"), new MiniProfile(owner, "Owner", null),
                "stage_begin", "gs://bucket/v.mp4", true, null, null, "Song", "Artist");
    }

    @Test
    public void voteIsWrittenAndFoundByItsVideo() {
        Profile profile = new Profile();
        // addVote copies the profile's device id into the vote, as the asserts below confirm.
        profile.setDeviceId("device-1");
        VotesDBHelper.addVote("u1", profile, "c1", "stage_begin", "v1", true);
        idle();

        DataSnapshot votes = read(VotesDBHelper.getVotesOfVideoQuery("c1", "v1"));
        assertEquals(1, votes.getChildrenCount());
        Vote vote = votes.getChildren().iterator().next().getValue(Vote.class);
        assertEquals("u1", vote.getProfileId());
        assertEquals("device-1", vote.getDeviceId());
        assertEquals("stage_begin", vote.getContestStageKey());
        assertTrue(vote.isLiked());

        // With a fresh Profile that has no device id set, addVote returns null.
        assertNull(VotesDBHelper.addVote("u1", new Profile(), "c1", "stage_begin", "v2", true));
    }

    @Test
    public void viewStatIsAddedOncePerProfileAndVideo() {
        Video video = video("c1", "owner");
        VideoViewStatsDBHelper.addViewStat("u1", "v1", video, null);
        idle();
        // The repeat call for u1 and v1 adds nothing. u2 adds a second stat, so the contest holds
        // 2 children.
        VideoViewStatsDBHelper.addViewStat("u1", "v1", video, null);
        idle();
        VideoViewStatsDBHelper.addViewStat("u2", "v1", video, null);
        idle();

        // Stats are stored per contest, here c1 from the video, not per video id.
        DataSnapshot stats = read("video_view_stats/c1");
        assertEquals(2, stats.getChildrenCount());
        List<String> viewers = new ArrayList<>();
        for (DataSnapshot stat : stats.getChildren()) {
            viewers.add(stat.getValue(VideoViewStat.class).getProfileId());
        }
        assertTrue(viewers.contains("u1") && viewers.contains("u2"));
    }

    /**
     * Records the presenter's output. An accepted code ends in dismiss; a refused one adds string
     * resources to errors.
     */
    private static class CouponView implements AddCouponCodeContract.View {
        String code;
        final List<Integer> errors = new ArrayList<>();
        boolean dismissed;

        @Override
        public String getCouponCodeInput() {
            return code;
        }

        @Override
        public void showError(int strRes) {
            errors.add(strRes);
        }

        @Override
        public void dismiss() {
            dismissed = true;
        }
    }

    /**
     * An upload coupon with the given allocation and an expiry in the same units as
     * DateTimeUtil.getCurrentUnixEpoch.
     */
    private static Coupon coupon(String code, int allocate, long expiry) {
        Coupon coupon = new Coupon();
        coupon.setCode(code);
        coupon.setTotalAllocate(allocate);
        coupon.setExpiredDate(expiry);
        coupon.setProductType(ProductTypeConstants.UPLOAD_VIDEO);
        return coupon;
    }

    private static int addCode(String code) {
        CouponView view = new CouponView();
        view.code = code;
        AddCouponCodePresenter presenter = new AddCouponCodePresenter();
        presenter.onCreate(view);
        presenter.onAddClicked();
        idle();
        // Returns 0 when the code was accepted and the dialog dismissed, or else the first error
        // resource. errors.get(0) throws if neither happened.
        return view.dismissed ? 0 : view.errors.get(0);
    }

    @Test
    public void couponCodeIsCheckedBeforeItIsAdded() {
        // Expiries below are one hour either side of this value.
        long now = DateTimeUtil.getCurrentUnixEpoch();
        Profile profile = new Profile();
        profile.setName("User One");
        put("profiles/u1", profile);
        // USED allows 1 and u2 already holds its only transaction, so u1 gets the exceeded error.
        put("coupons/k-used", coupon("USED", 1, now + 3600));
        put("coupon_transactions/t1", new CouponTransaction(new MiniProfile("u2", "Two", null), "k-used", "USED",
                ProductTypeConstants.UPLOAD_VIDEO, now + 3600));
        // u1 already holds a transaction for MINE, so adding it again is refused even with
        // allocations left.
        put("coupons/k-mine", coupon("MINE", 5, now + 3600));
        put("coupon_transactions/t2", new CouponTransaction(new MiniProfile("u1", "One", null), "k-mine", "MINE",
                ProductTypeConstants.UPLOAD_VIDEO, now + 3600));
        // OLD expired one hour ago, so it is not active.
        put("coupons/k-old", coupon("OLD", 5, now - 3600));
        put("coupons/k-good", coupon("GOOD", 5, now + 3600));

        // A single space counts as a missing code, so blank input is refused.
        assertEquals(R.string.wallet_add_coupon_code_error_missing_code, addCode(" "));
        assertEquals(R.string.wallet_add_coupon_code_error_not_found, addCode("NOPE"));
        assertEquals(R.string.wallet_add_coupon_code_error_already_add, addCode("MINE"));
        assertEquals(R.string.wallet_add_coupon_code_error_exceeded, addCode("USED"));
        assertEquals(R.string.wallet_add_coupon_code_error_not_active, addCode("OLD"));
        assertEquals(0, addCode("GOOD"));

        // Only the accepted add of GOOD wrote a transaction. It is found by coupon key k-good,
        // belongs to u1 and is active.
        DataSnapshot added = read(CouponTranDBHelper.getCouponTransactionByCouponId("k-good"));
        assertEquals(1, added.getChildrenCount());
        CouponTransaction tran = added.getChildren().iterator().next().getValue(CouponTransaction.class);
        assertEquals("u1", tran.getProfile().getUid());
        assertEquals("GOOD", tran.getCouponCode());
        assertTrue(tran.isActive());
    }
}
