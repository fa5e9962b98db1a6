/*
 * Opens a user's posts screen with that user's id and checks that it lists only that user's posts,
 * newest first. The like button is colored by the viewer's own vote, and tapping a post opens it
 * with its id and that vote. A user id with no match leaves the list without an adapter.
 */
package mobi.dalderel.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.parse.ParseUser;

import mobi.dalderel.app.FeedData;
import mobi.dalderel.app.R;
import mobi.dalderel.app.model.Nationality;
import mobi.dalderel.app.model.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserPostsActivityTest extends FeedData {

    @Test
    public void profileListsTheUsersPostsWithTheViewersVotes() throws Exception {
        Nationality nationality = nationality(0);
        ParseUser author = user("Bob", nationality);
        Post older = post(author, nationality, "older");
        post(author, nationality, "newer");
        ParseUser viewer = user("Ann", nationality);
        post(viewer, nationality, "not Bob's");
        // The viewer's FeedItem of type 1 on the older post is the vote that row is expected to
        // show.
        item(viewer, older, 1, "Like");

        UserPostsActivity activity = Robolectric.buildActivity(UserPostsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserPostsActivity.class)
                        .putExtra("user_id", author.getObjectId())).setup().get();
        // Two rows, not three: the viewer's own post is left out.
        waitUntil(() -> activity.feedAdapter != null && activity.endlessFeedAdapter.getCount() == 2);
        // Builds the list's rows so getChildAt returns them.
        shadowOf(activity.mPostsList).populateItems();
        View second = activity.mPostsList.getChildAt(1);
        assertEquals("newer", ((TextView) activity.mPostsList.getChildAt(0).findViewById(R.id.post_text)).getText().toString());
        assertEquals("older", ((TextView) second.findViewById(R.id.post_text)).getText().toString());
        // The vote shows as the positive rating color on the like button of the older post.
        assertEquals(activity.getResources().getColor(R.color.rating_positive),
                ((TextView) second.findViewById(R.id.post_like_btn)).getCurrentTextColor());

        shadowOf(activity.mPostsList).performItemClick(1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(older.getObjectId(), open.getStringExtra("extra_post_id"));
        // The post screen receives the viewer's vote type, here 1.
        assertEquals(1, open.getIntExtra("extra_post_rating_type", 0));
    }

    @Test
    public void unknownUserShowsNoPosts() throws Exception {
        UserPostsActivity activity = Robolectric.buildActivity(UserPostsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserPostsActivity.class)
                        .putExtra("user_id", "noSuchUser")).setup().get();
        // An empty answer changes nothing on screen that could be waited on, so the test lets
        // three seconds of wall time pass before checking.
        long answered = System.currentTimeMillis() + 3000;
        waitUntil(() -> System.currentTimeMillis() > answered);
        assertNull(activity.mPostsList.getAdapter());
    }
}
