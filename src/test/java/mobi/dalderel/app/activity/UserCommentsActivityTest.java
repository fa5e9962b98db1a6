/*
 * Opens the screen that lists one user's comments, passing that user's id as the user_id extra,
 * and checks it against the local backend. It checks for a row per comment, a click that opens the
 * commented post, deletion through a confirm dialog, and a hidden delete button on another user's
 * comments. The comments helper waits until the adapter holds the expected count, then builds the
 * list's rows so they can be read.
 */
package mobi.dalderel.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.parse.ParseUser;

import mobi.dalderel.app.FeedData;
import mobi.dalderel.app.R;
import mobi.dalderel.app.model.FeedItem;
import mobi.dalderel.app.model.Nationality;
import mobi.dalderel.app.model.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UserCommentsActivityTest extends FeedData {

    static UserCommentsActivity comments(ParseUser user, int count) throws Exception {
        UserCommentsActivity activity = Robolectric.buildActivity(UserCommentsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserCommentsActivity.class)
                        .putExtra("user_id", user.getObjectId())).setup().get();
        // The adapter is null until the comments arrive, so the check guards against null before
        // comparing the count.
        waitUntil(() -> activity.mListView.getAdapter() != null && activity.mListView.getAdapter().getCount() == count);
        // Robolectric does not build list rows by itself; populateItems creates them so getChildAt
        // returns them.
        shadowOf(activity.mListView).populateItems();
        return activity;
    }

    @Test
    public void ownCommentsOpenTheirPostAndAreDeleted() throws Exception {
        Nationality nationality = nationality(0);
        ParseUser user = user("Ann", nationality);
        Post post = post(user, nationality, "a post");
        // The comment is written by the same user whose list is opened next.
        FeedItem comment = item(user, post, 3, "my comment");
        UserCommentsActivity activity = comments(user, 1);
        View row = activity.mListView.getChildAt(0);
        assertEquals("my comment", ((TextView) row.findViewById(R.id.postContent)).getText().toString());

        row.performClick();
        // The click starts the post screen with both the post id and the comment id.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(post.getObjectId(), open.getStringExtra("extra_post_id"));
        assertEquals(comment.getObjectId(), open.getStringExtra("extra_comment_id"));

        row.findViewById(R.id.delete_button).performClick();
        // Deletion goes ahead only after the positive button of the confirm dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> activity.mListView.getAdapter().getCount() == 0);
        // Checks the server as well as the list: no FeedItem by this author remains.
        assertEquals(0, FeedItem.getQuery().whereEqualTo("author", user).count());
    }

    @Test
    public void unknownUserShowsNoCommentsAndClosingDismissesTheDialog() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCommentsActivity.class)
                .putExtra("user_id", "noSuchUser");
        UserCommentsActivity shown = Robolectric.buildActivity(UserCommentsActivity.class, intent).setup().get();
        // For an id with no user, the progress dialog closes and no adapter is ever set.
        waitUntil(() -> !shown.progressDialog.isShowing());
        assertNull(shown.mListView.getAdapter());

        // closed before the query answers
        ActivityController<UserCommentsActivity> closed = Robolectric.buildActivity(UserCommentsActivity.class, intent).create();
        ProgressDialog dialog = closed.get().progressDialog;
        assertTrue(dialog.isShowing());
        // Destroying the activity while the query is pending must dismiss the dialog.
        closed.destroy();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anotherUsersCommentsCannotBeDeleted() throws Exception {
        Nationality nationality = nationality(0);
        ParseUser author = user("Bob", nationality);
        item(author, post(author, nationality, "a post"), 3, "Bob's comment");
        // Ann is created after Bob's comment, and Bob's row is expected to show no delete button.
        user("Ann", nationality);
        UserCommentsActivity activity = comments(author, 1);
        assertEquals(View.GONE, activity.mListView.getChildAt(0).findViewById(R.id.delete_button).getVisibility());
    }
}
