/*
 * Checks, under Robolectric with a real application context, the rules the entity classes apply on
 * their own. It covers how a contest derives its status from its begin stage's start and end
 * times, and how prizes and statuses become text through the app's string resources. It also
 * covers when coupons and coupon transactions count as active, used or expired, and how a video
 * formats its contest title and stage key. Each case builds plain entities with setters, so
 * results depend only on the shared reference time and the US locale.
 */
package com.velraria.entities.domains;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velraria.entities.util.DateTimeUtil;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EntityRulesTest {
    private Context context;
    private long now;

    @Before
    public void setUp() {
        // Set before each test so currency amounts come out as in the assertions, like €12.50 with
        // a dot before the cents.
        Locale.setDefault(Locale.US);
        context = RuntimeEnvironment.getApplication();
        // Taken once per test so every start, end and expiry below is an offset from the same
        // instant.
        now = DateTimeUtil.getCurrentUnixEpoch();
    }

    /**
     * Only the begin stage is set, and the status cases below all follow from its times.
     */
    private static Contest contest(long start, long end) {
        Contest contest = new Contest();
        ContestStage stage = new ContestStage();
        stage.setStartTime(start);
        stage.setEndTime(end);
        contest.setStageBegin(stage);
        return contest;
    }

    @Test
    public void refreshStatusMovesContestThroughSoonRunningEnded() {
        Contest soon = contest(now + 100, now + 200);
        // Seeded with a different value so the first refresh must report a change; the repeat then
        // returns false because the status is already current.
        soon.setCurrentStatus(2);
        assertTrue(soon.refreshStatus());
        assertEquals(ContestUtil.VAL_STATUS_NOT_OPENED, soon.getCurrentStatus());
        assertFalse(soon.refreshStatus());

        Contest running = contest(now - 100, now + 100);
        assertTrue(running.refreshStatus());
        assertEquals(ContestUtil.VAL_STATUS_RUNNING_BEGIN, running.getCurrentStatus());
        assertEquals(ContestStatus.Running, running.getContestStatus());

        Contest ended = contest(now - 200, now - 100);
        assertTrue(ended.refreshStatus());
        assertEquals(ContestUtil.VAL_STATUS_ENDED, ended.getCurrentStatus());

        // With no stage at all, refresh still reports a change and the contest counts as Soon,
        // even over a stored ENDED status.
        Contest noStage = new Contest();
        noStage.setCurrentStatus(ContestUtil.VAL_STATUS_ENDED);
        assertTrue(noStage.refreshStatus());
        assertEquals(ContestStatus.Soon, noStage.getContestStatus());
    }

    @Test
    public void prizeAndStatusAreFormattedThroughTheAppStrings() {
        Contest cash = new Contest();
        cash.setPrizeAmount(12.5);
        cash.setPrizeCurrency("EUR");
        assertEquals("Win €12.50 cash", ContestUtil.formatPrize(context, cash));
        assertEquals("€12.50", ContestUtil.formatPrize(context, cash, true));

        // A code that is not a currency falls back to the dollar sign.
        cash.setPrizeCurrency("nope");
        assertEquals("$12.50", ContestUtil.formatPrize(context, cash, true));

        WinnerPrize giftCard = new WinnerPrize();
        giftCard.setOption(WinnerPrize.OPTION_GIFT_CARD);
        giftCard.setAmount(50);
        giftCard.setCurrency("USD");
        giftCard.setType("Amazon");
        // An attached prize overrides the contest's own amount and currency; its option decides
        // the wording, here the amount plus the type.
        cash.setPrize(giftCard);
        assertEquals("Win $50.00 Amazon", ContestUtil.formatPrize(context, cash));

        WinnerPrize physical = new WinnerPrize();
        physical.setOption(WinnerPrize.OPTION_PHYSICAL);
        physical.setDesc("A guitar");
        cash.setPrize(physical);
        assertEquals("Win A guitar", ContestUtil.formatPrize(context, cash));

        // formatContestStatus gives a string resource id, so the text is read through the context.
        assertEquals("Begin stage", context.getString(ContestUtil.formatContestStatus(ContestStatus.Running)));
        assertEquals("Starts in", context.getString(ContestUtil.formatContestStatus(ContestStatus.Soon)));
        assertEquals("Ended", context.getString(ContestUtil.formatContestStatus(ContestStatus.Ended)));
    }

    @Test
    public void couponsAreActiveUntilExpiryAndTransactionsReportTheirStatus() {
        Coupon coupon = new Coupon();
        coupon.setExpiredDate(now + 60);
        assertTrue(coupon.isActive());
        coupon.setExpiredDate(now - 60);
        assertFalse(coupon.isActive());

        CouponTransaction active = new CouponTransaction(null, "c1", "CODE", ProductTypeConstants.UPLOAD_VIDEO, now + 60);
        assertEquals("ACTIVE", active.getFormattedStatus());
        assertTrue(active.isVideoCoupon());
        assertFalse(active.isGiftCoupon());

        // Being used wins over an unexpired date.
        active.setUsed(true);
        assertEquals("USED", active.getFormattedStatus());

        CouponTransaction expired = new CouponTransaction(null, "c2", "OLD", ProductTypeConstants.SEND_GIFT, now - 60);
        assertEquals("EXPIRED", expired.getFormattedStatus());
        // A transaction with no fields set counts as expired.
        assertEquals("EXPIRED", new CouponTransaction().getFormattedStatus());
    }

    @Test
    public void videoTitleAndStageAreFormatted() {
        Video video = new Video();
        video.setContest(new MiniContest("c1", "Summer", "desc"));
        assertEquals("Video in Summer", video.getFormattedContestTitle(context));
        video.setContest(null);
        // With no contest, the title carries the literal text null.
        assertEquals("Video in null", video.getFormattedContestTitle(context));

        video.setContestStageKey("stage_semi_final");
        assertEquals("Semi final", video.getFormattedStage(context));
        video.setContestStageKey("stage_other");
        // An unknown stage key comes back unchanged.
        assertEquals("stage_other", video.getFormattedStage(context));
    }
}
