/*
 * Seeds user u1's profile and four notifications in the test database, then opens the
 * notifications screen through the main screen's drawer. The test checks how rows split between
 * the new and old lists and what each row shows. It then checks what each click starts and what
 * marking a selection read writes back. The `notification` helper writes items under
 * `notifications/u1/`. The `row`, `text` and `icon` helpers read the rendered views back. The
 * device-verified flag and the profile must be in place before `MainActivity` is built, because
 * the main screen reads them while starting.
 */
package com.velraria.app.ui.notifications;

import static com.velraria.app.TestSupport.idle;
import static com.velraria.app.TestSupport.put;
import static com.velraria.app.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.velraria.app.R;
import com.velraria.app.TestSupport;
import com.velraria.app.models.pref.PrefFactory;
import com.velraria.app.ui.main.MainActivity;
import com.velraria.app.ui.main.comments.CommentsActivity;
import com.velraria.app.util.CountdownTimeFormatter;
import com.velraria.entities.domains.NotificationItem;
import com.velraria.entities.domains.Profile;
import com.velraria.entities.util.DateTimeUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The notifications screen of a signed-in, verified user, opened from the main screen's drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class NotificationsJobTest {

    /**
     * Writes one notification under the given database key. The `data` varargs are read as
     * key/value pairs, so an odd count throws `ArrayIndexOutOfBoundsException` at `data[i + 1]`.
     */
    private static void notification(String dbKey, String key, String body, boolean read, String... data) {
        NotificationItem item = new NotificationItem();
        item.setKey(key);
        item.setBody(body);
        item.setRead(read);
        // Dates the item 2 × 86400 = 172800 seconds before now, which is why rows render "2 days
        // ago".
        item.setCreated(DateTimeUtil.getCurrentUnixEpoch() - 2 * 86400);
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < data.length; i += 2) {
            map.put(data[i], data[i + 1]);
        }
        item.setData(map);
        put("notifications/u1/" + dbKey, item);
    }

    /**
     * `findViewHolderForAdapterPosition` returns null for a position that has no bound holder, so
     * this throws unless the row has been laid out.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric's shadow drawable reports the resource id the drawable was inflated from, so a
     * row's icon can be compared with an `R.drawable` constant.
     */
    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.row_notification_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void notificationsListOpenTheirTargetsAndAreMarkedRead() throws Exception {
        TestSupport.reset("u1");
        PrefFactory.getAppConfigPref().setIsDeviceVerified(true);
        Profile profile = new Profile();
        profile.setDeviceId("device-1");
        put("profiles/u1", profile);
        // An `android.resource` URI to a bundled drawable lets Glide load a sender photo with no
        // network.
        String photo = "android.resource://com.velraria.app/" + R.drawable.ic_icon_gift;
        notification("n1", "VIDEO_COMMENTED", "Bob commented on your video", false, "video_key", "v1",
                "profile_image_url", photo);
        notification("n2", "VIDEO_LIKED", "Cid liked your video", false, "video_key", "v2");
        notification("n3", "CONTEST_UPLOAD_REMIND", "Upload your song", false, "contest_key", "c1");
        // Only n4 is already read, so n1–n3 should fill the new list and n4 the old one.
        notification("n4", "CONTEST_WINNER", "You won", true, "contest_key", "c1");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ((NavigationView) main.findViewById(R.id.main_nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_drawer_notifications, 0);
        idle();
        // Robolectric only records the intent the drawer action started, so the screen is built
        // from that intent.
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();

        RecyclerView fresh = screen.findViewById(R.id.notifications_new_recycler_view);
        RecyclerView past = screen.findViewById(R.id.notifications_old_recycler_view);
        assertEquals("3 New notifications", text(screen.getWindow().getDecorView(), R.id.row_notifications_cat_new_count_tv));
        assertEquals(3, fresh.getAdapter().getItemCount());
        assertEquals(1, past.getAdapter().getItemCount());
        assertEquals("Bob commented on your video", text(row(fresh, 0), R.id.row_notification_tv_body));
        assertEquals("2 days ago", text(row(fresh, 0), R.id.row_notification_time_sent));
        // Checks the formatter directly for a seven-day gap. It takes milliseconds, hence the ×
        // 1000 on the seconds epoch.
        assertEquals("1 week ago", new CountdownTimeFormatter().formatPassedTimeFrom(
                (DateTimeUtil.getCurrentUnixEpoch() - 7 * 86400) * 1000, CountdownTimeFormatter.FORMAT_LITERAL_PASSED));
        assertEquals(R.drawable.ic_notifications_video_commented, icon(row(fresh, 0)));
        assertEquals(R.drawable.ic_notification_video_liked, icon(row(fresh, 1)));
        assertEquals("You won", text(row(past, 0), R.id.row_notification_tv_body));
        assertEquals(R.drawable.ic_notification_contest_winner, icon(row(past, 0)));
        ImageView logo = row(fresh, 1).findViewById(R.id.row_notification_image);
        // n2 carries no `profile_image_url`, so its row falls back to the logo drawable.
        assertEquals(R.drawable.one_md_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
        ImageView image = row(fresh, 0).findViewById(R.id.row_notification_image);
        // Polls for up to 100 × 50 ms = 5 s before giving up.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            // Glide decodes the sender's photo on its own threads.
            Thread.sleep(50);
            idle();
        }
        assertNotNull(image.getDrawable());

        // Each click records one started intent, and `getNextStartedActivity` consumes it, so each
        // intent must be read before the next click.
        row(fresh, 0).performClick();
        Intent comments = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("v1", comments.getStringExtra(CommentsActivity.KEY_VIDEO_UID));
        row(fresh, 1).performClick();
        Intent explore = shadowOf(screen).getNextStartedActivity();
        assertEquals("ees", explore.getStringExtra("kss"));
        assertEquals("v2", explore.getStringExtra("evk"));
        row(fresh, 2).performClick();
        Intent contest = shadowOf(screen).getNextStartedActivity();
        assertEquals("ecs", contest.getStringExtra("kss"));
        assertEquals("c1", contest.getStringExtra("eck"));
        // The contest-winner row opens `MainActivity` with the signed-in user's own uid rather
        // than the contest key.
        row(past, 0).performClick();
        Intent profilePage = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), profilePage.getComponent().getClassName());
        assertEquals("eps", profilePage.getStringExtra("kss"));
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), profilePage.getStringExtra("epk"));

        // Long clicks select n1 and n3 and make the mark-as-read control appear.
        row(fresh, 0).performLongClick();
        row(fresh, 2).performLongClick();
        View markAsRead = screen.findViewById(R.id.row_notifications_cat_mark_as_read);
        assertEquals(View.VISIBLE, markAsRead.getVisibility());
        markAsRead.performClick();
        idle();
        // Only the selected items flip. n2 stays unread, and the unchanged body shows that the
        // write does not replace the item. The lists move from 3/1 to 1/3.
        assertEquals(true, read("notifications/u1/n1/is_read").getValue());
        assertEquals(false, read("notifications/u1/n2/is_read").getValue());
        assertEquals(true, read("notifications/u1/n3/is_read").getValue());
        assertEquals("Bob commented on your video", read("notifications/u1/n1/body").getValue());
        assertEquals(1, fresh.getAdapter().getItemCount());
        assertEquals(3, past.getAdapter().getItemCount());

        // n0 has no data entries at all. The assertions show it at the top of the open list with
        // an empty image, unlike n2, which shows the logo.
        notification("n0", "VIDEO_LIKED", "Dan liked your video", false);
        assertEquals("Dan liked your video", text(row(fresh, 0), R.id.row_notification_tv_body));
        assertNull(((ImageView) row(fresh, 0).findViewById(R.id.row_notification_image)).getDrawable());
    }
}
