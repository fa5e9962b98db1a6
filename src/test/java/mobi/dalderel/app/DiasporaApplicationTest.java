/*
 * Runs against the local Parse backend. One test saves a Post whose author is a newly signed-up
 * user and reads it back with that author included. The other ties the current installation to the
 * logged-in user through DiasporaApplication.saveInstallation and confirms the tie on the server
 * with a master-key REST read.
 */
package mobi.dalderel.app;

import static org.junit.Assert.assertEquals;

import com.parse.ParseInstallation;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import mobi.dalderel.app.model.Post;
import mobi.dalderel.app.settings.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiasporaApplicationTest extends Backend {

    @Test
    public void registeredModelIsSavedAndReadBackWithItsAuthor() throws Exception {
        ParseUser author = signUp("fullName", "Amina K");
        Post post = new Post();
        post.put("text", "Salam");
        post.put("author", author);
        post.save();

        ParseQuery<Post> query = ParseQuery.getQuery(Post.class);
        // include("author") fetches the author's fields along with the post, so fullName is
        // readable without a second fetch.
        query.include("author");
        Post read = query.get(post.getObjectId());
        assertEquals("Salam", read.getString("text"));
        assertEquals(author.getObjectId(), read.getParseUser("author").getObjectId());
        assertEquals("Amina K", read.getParseUser("author").getString("fullName"));
    }

    @Test
    public void installationIsTiedToTheLoggedInUser() throws Exception {
        ParseUser user = signUp();
        // The save answers on the main looper, so waitUntil idles it until Prefs records the
        // installation as saved.
        DiasporaApplication.saveInstallation();
        waitUntil(() -> new Prefs().isInstallationSaved());

        String id = ParseInstallation.getCurrentInstallation().getObjectId();
        // The server stores the user as a pointer object, whose objectId must be the signed-up
        // user's.
        assertEquals(user.getObjectId(), server("installations/" + id).getJSONObject("user").getString("objectId"));
    }
}
