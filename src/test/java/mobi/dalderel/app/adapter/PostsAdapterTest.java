/*
 * Loads posts into PostsAdapter and checks that like and unlike taps are saved as FeedItem rows
 * and change the shown rating. The server is checked through a where clause that matches the post,
 * its author and a vote type.
 */
package mobi.dalderel.app.adapter;

import static mobi.dalderel.app.activity.MainScreen.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseUser;

import mobi.dalderel.app.FeedData;
import mobi.dalderel.app.R;
import mobi.dalderel.app.model.Nationality;
import mobi.dalderel.app.model.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * PostsAdapter, which no screen builds, in a list of a plain activity.
 */
@RunWith(RobolectricTestRunner.class)
public class PostsAdapterTest extends FeedData {

    @Test
    public void likeAndUnlikeAreSavedAndMoveTheRating() throws Exception {
        Nationality nationality = nationality(100);
        ParseUser user = user("Ann", nationality);
        Post post = post(user, nationality, "Salam");
        ListView list = list();
        PostsAdapter adapter = new PostsAdapter(list.getContext(), Post.class);
        list.setAdapter(adapter);
        waitUntil(() -> adapter.getCount() > 0);
        assertEquals(post.getObjectId(), adapter.getItem(0).getObjectId());
        View row = adapter.getView(0, null, list);
        TextView rating = (TextView) row.findViewById(R.id.post_rating);
        assertEquals("0", rating.getText().toString());

        // The where prefix ends at the vote type, which the two counts below complete with 1 for
        // the like and 2 for the unlike.
        String mine = "{\"post\":{\"__type\":\"Pointer\",\"className\":\"Post\",\"objectId\":\"" + post.getObjectId()
                + "\"},\"author\":{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\"" + user.getObjectId()
                + "\"},\"type\":";
        row.findViewById(R.id.button_like).performClick();
        // A second tap on the like just given does nothing.
        assertFalse(row.findViewById(R.id.button_like).isEnabled());
        // The rating label updates asynchronously after the save.
        waitUntil(() -> "1".equals(rating.getText().toString()));
        assertEquals(1, count("FeedItem", mine + "1}"));
        row.findViewById(R.id.button_unlike).performClick();
        // After the unlike the rating shows -1, not 0.
        waitUntil(() -> "-1".equals(rating.getText().toString()));
        // One FeedItem of type 2 now exists for this post and author.
        assertEquals(1, count("FeedItem", mine + "2}"));
    }
}
