/*
 * Drives PostActivity under Robolectric against the backend that FeedData's helpers write to,
 * covering comments, sharing, rating, the author's edit and delete options, and opening the screen
 * at a linked comment. Each test first stores its users and posts, then calls open. open starts
 * the activity from an intent carrying the post id, an optional comment id and a click position,
 * and waits until the comment list matches the post's comment count. Assertions read the
 * activity's views directly, and where the screen writes to the server, the test queries the
 * server back.
 */
package mobi.dalderel.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import mobi.dalderel.app.FeedData;
import mobi.dalderel.app.R;
import mobi.dalderel.app.model.FeedItem;
import mobi.dalderel.app.model.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PostActivityTest extends FeedData {

    /**
     * A pointer made from an object id alone, with no fields loaded; the tests use it as both the
     * author's and the post's nationality.
     */
    static final ParseObject TATARS = ParseObject.createWithoutData("Nationality", "natTatar00");

    /** Opens the post as the feed does, once loaded. */
    static PostActivity open(Post post, String commentId) throws Exception {
        // The comment id is null in most tests; linkedCommentIsScrolledToBelowTheHeader passes one
        // so the screen opens at that comment.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostActivity.class)
                .putExtra("extra_post_id", post.getObjectId()).putExtra("extra_comment_id", commentId)
                .putExtra("click_position", 0);
        PostActivity activity = Robolectric.buildActivity(PostActivity.class, intent).setup().get();
        // Because this compares against the count stored in the given post object, that object
        // must be current: if comments were added on the server after it was fetched, this check
        // would never hold.
        waitUntil(() -> activity.commentCountView != null && activity.commentsAdapter.getCount() == post.getCommentCount());
        return activity;
    }

    @Test
    public void commentIsAddedAndDeleted() throws Exception {
        PostActivity activity = open(post(user("Ann", TATARS), TATARS, "hello"), null);
        assertEquals("hello", activity.postTextView.getText().toString());
        // Robolectric creates list rows only once populateItems lays them out, and getChildAt
        // returns null before that. Child 0 is the post's header row and child 1 is the first
        // comment.
        shadowOf(activity.mListView).populateItems();
        TextView author = activity.mListView.getChildAt(0).findViewById(R.id.author);
        // The header's author line is expected to join the user's name and the nationality's name;
        // postWithoutNationalitiesOrPhotoOpensAndShares expects the name alone when the
        // nationality cannot be loaded.
        waitUntil(() -> author.getText().toString().equals("Ann, татары"));

        // Sending with the field empty must put an error on the input and add no comment.
        activity.mSendBtn.performClick();
        assertEquals("Пустой текст комментария", activity.mCommentView.getError().toString());
        activity.mCommentView.setText("nice");
        activity.mSendBtn.performClick();
        waitUntil(() -> activity.commentsAdapter.getCount() == 1);
        assertEquals(" 1 комментарий", activity.commentCountView.getText().toString());
        shadowOf(activity.mListView).populateItems();
        assertEquals("nice", ((TextView) activity.mListView.getChildAt(1).findViewById(R.id.content)).getText().toString());

        // Deleting asks for confirmation, so the adapter shrinks only after the latest alert
        // dialog's positive button is pressed.
        activity.mListView.getChildAt(1).findViewById(R.id.deleteBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> activity.commentsAdapter.getCount() == 0);
        assertEquals(" 0 комментариев", activity.commentCountView.getText().toString());
    }

    @Test
    public void postWithoutNationalitiesOrPhotoOpensAndShares() throws Exception {
        // No stored row has this nationality id, so anything that fetches it fails.
        Post post = post(signUp("fullName", "Bob"), ParseObject.createWithoutData("Nationality", "goneNation"), "plain");
        PostActivity activity = open(post, null);
        shadowOf(activity.mListView).populateItems();
        assertEquals("Bob", ((TextView) activity.mListView.getChildAt(0).findViewById(R.id.author)).getText().toString());

        // Facebook's share fetches the post's nationality, which the server doesn't have
        activity.shareButton.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitUntil(() -> shows(activity, "Ошибка"));

        // Removes the error crouton before the second share, so that one is judged by its own
        // message.
        Crouton.cancelAllCroutons();
        // The stub.vk properties give VK a user id and a token, so the second choice in the share
        // dialog can post a repost instead of being refused.
        System.setProperty("stub.vk.user_id", "42");
        System.setProperty("stub.vk.access_token", "t");
        activity.shareButton.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitUntil(() -> shows(activity, "Репост создан"));
    }

    @Test
    public void ratingCountsOneVotePerUserAndShowsThePhoto() throws Exception {
        Post post = post(user("Bob", TATARS), TATARS, "rate me");
        // The photo is a three-byte file whose contents are never checked; the test only checks
        // that tapping the photo opens PhotoActivity for this post.
        post.put("photo", new ParseFile("p.jpg", new byte[] {1, 2, 3}));
        post.save();
        ParseUser voter = user("Ann", TATARS);
        PostActivity activity = open(post, null);

        activity.photoView.performClick();
        Intent photo = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(post.getObjectId(), photo.getStringExtra("extra_post_id"));

        // Each rating button disables itself once used. An up vote followed by a down vote must
        // take the count 0 → 1 → -1, so the down vote replaces the up vote; simply adding it would
        // give 0.
        activity.positiveRatingButton.performClick();
        waitUntil(() -> activity.ratingCountView.getText().toString().equals("1"));
        assertFalse(activity.positiveRatingButton.isEnabled());
        activity.negativeRatingButton.performClick();
        waitUntil(() -> activity.ratingCountView.getText().toString().equals("-1"));
        assertFalse(activity.negativeRatingButton.isEnabled());

        // Refetches the post so that getRating reads the stored rating rather than the copy loaded
        // before the votes.
        post.fetch();
        assertEquals(-1, post.getRating());
        // Exactly one vote item by the voter may remain after switching sides, so the second vote
        // replaces the first record. Items of type 3, the type
        // linkedCommentIsScrolledToBelowTheHeader gives its thread entries, are excluded.
        assertEquals(1, FeedItem.getQuery().whereEqualTo("post", post).whereEqualTo("author", voter)
                .whereNotEqualTo("type", 3).count());
    }

    @Test
    public void authorEditsAndDeletesTheirPost() throws Exception {
        Post post = post(user("Ann", TATARS), TATARS, "mine");
        PostActivity activity = open(post, null);

        // Edit and delete are reached through the same options dialog, which is opened once for
        // each.
        shadowOf(activity).clickMenuItem(R.id.menu_item_post_options);
        ShadowDialog.getLatestDialog().findViewById(R.id.post_edit_btn).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComposeActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("INTENT_ACTION_EDIT_POST", edit.getAction());
        assertEquals(post.getObjectId(), edit.getStringExtra("extra_post_id"));

        shadowOf(activity).clickMenuItem(R.id.menu_item_post_options);
        ShadowDialog.getLatestDialog().findViewById(R.id.post_delete_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting must finish the screen with result code 13 and remove the post's row from the
        // server.
        waitUntil(activity::isFinishing);
        assertEquals(13, shadowOf(activity).getResultCode());
        assertEquals(0, Post.getQuery().whereEqualTo("objectId", post.getObjectId()).count());
    }

    @Test
    public void linkedCommentIsScrolledToBelowTheHeader() throws Exception {
        ParseUser user = user("Ann", TATARS);
        Post post = post(user, TATARS, "long thread");
        FeedItem linked = null;
        for (int i = 0; i < 3; i++) {
            // Only the last of the three items is kept as the link, so the screen has to move past
            // c0 and c1.
            linked = item(user, post, 3, "c" + i);
        }
        // The new items raised the stored comment count, and open waits for the adapter to reach
        // that count, so the local post has to be refreshed first.
        post.fetch();
        PostActivity activity = open(post, linked.getObjectId());
        // Position 0 is the header, so a selection above 0 shows that the list has moved to a
        // comment.
        waitUntil(() -> activity.mListView.getSelectedItemPosition() > 0);
        assertEquals("c2", ((FeedItem) activity.mListView.getSelectedItem()).getContent());
    }
}
