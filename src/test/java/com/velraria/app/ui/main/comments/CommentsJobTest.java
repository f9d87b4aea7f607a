/*
 * Robolectric test of a video's comments, reached through the comment button of the top feed card.
 * It reuses the feed test's sign-in, contest and video builders, openFeed, step and texts. The
 * intent MainActivity starts is used to build CommentsActivity, whose list and count are then
 * checked through listing, a blank send, a real send and a comment with no author.
 */
package com.velraria.app.ui.main.comments;

import static com.velraria.app.TestSupport.put;
import static com.velraria.app.TestSupport.read;
import static com.velraria.app.ui.main.feed.FeedJobsTest.contest;
import static com.velraria.app.ui.main.feed.FeedJobsTest.openFeed;
import static com.velraria.app.ui.main.feed.FeedJobsTest.step;
import static com.velraria.app.ui.main.feed.FeedJobsTest.texts;
import static com.velraria.app.ui.main.feed.FeedJobsTest.video;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.velraria.app.R;
import com.velraria.app.ui.main.MainActivity;
import com.velraria.app.ui.main.feed.FeedJobsTest;
import com.velraria.entities.domains.Comment;
import com.velraria.entities.domains.MiniProfile;
import com.velraria.entities.util.DateTimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentsJobTest {

    private static Comment comment(String text, String name, long at) {
        // The author's uid is "u-" plus the name and the photo is null, so names alone tell the
        // rows apart.
        Comment comment = new Comment(text, new MiniProfile("u-" + name, name, null));
        comment.setCreatedAt(at);
        return comment;
    }

    @Test
    public void listsAndSendsTheCommentsOfACardsVideo() {
        FeedJobsTest.signIn();
        long now = DateTimeUtil.getCurrentUnixEpoch();
        put("contests_v2/c1", contest(1, now - 3600, now + 3 * 86400));
        put("videos/v1", video("u2", "Ann"));
        put("comments/v1/a", comment("Second", "Bob", now - 10));
        put("comments/v1/b", comment("First", "Cid", now - 20));

        MainActivity main = openFeed();
        main.findViewById(R.id.row_video_insta_btn_comment).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        step();
        TextView count = comments.findViewById(R.id.row_comments_cat_count_tv);
        // texts joins the shown texts with a bar after each. The regex removes every segment that
        // holds a colon, leaving names and contents. The comment made at now - 20 comes before the
        // one at now - 10.
        assertEquals("Cid|First|Bob|Second|", texts(comments.findViewById(R.id.act_comments_recycler_view))
                .replaceAll("[^|]*:[^|]*\\|", ""));
        assertEquals("2 Comments", count.getText().toString());

        EditText message = comments.findViewById(R.id.act_comments_edit_message);
        // A message of only spaces isn't sent: the stored count stays at 2.
        message.setText("  ");
        comments.findViewById(R.id.act_comments_button_send).performClick();
        step();
        assertEquals(2, read("comments/v1").getChildrenCount());

        message.setText("Hello");
        comments.findViewById(R.id.act_comments_button_send).performClick();
        step();
        assertEquals("", message.getText().toString());
        assertEquals("3 Comments", count.getText().toString());
        // The new comment's key is generated, so it is found by querying on its content.
        DataSnapshot sent = read(FirebaseDatabase.getInstance().getReference("comments/v1").orderByChild("content").equalTo("Hello"))
                .getChildren().iterator().next();
        // The comment carries the signed-in profile's uid and name.
        assertEquals("u1", sent.child("profile/uid").getValue());
        assertEquals("Me", sent.child("profile/name").getValue());

        // With a null profile the row shows an empty name, hence the leading bar. At now - 30 it
        // sorts first.
        Comment anonymous = new Comment("Zero", null);
        anonymous.setCreatedAt(now - 30);
        put("comments/v1/c", anonymous);
        step();
        assertEquals("|Zero|Cid|First|Bob|Second|", texts(comments.findViewById(R.id.act_comments_recycler_view))
                .replaceAll("[^|]*:[^|]*\\|", ""));
    }
}
