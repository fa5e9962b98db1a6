/*
 * Exercises EndlessFeedAdapter wrapped around a FeedAdapter, with a callback that counts each page
 * load. Asking for the view at the last position starts the next page, and each test waits for the
 * counter to step before checking what the feed holds. The three cases are all posts in date order
 * across two pages, an empty first page that leaves nothing to show, and a failed page that keeps
 * the loaded rows and shows the server's error.
 */
package mobi.dalderel.app.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.parse.ParseObject;
import com.parse.ParseUser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import mobi.dalderel.app.FeedData;
import mobi.dalderel.app.model.Nationality;
import mobi.dalderel.app.model.QuizHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * EndlessFeedAdapter, which no screen builds, in a list of a plain activity.
 */
@RunWith(RobolectricTestRunner.class)
public class EndlessFeedAdapterTest extends FeedData {

    @Test
    public void pagesPastAFullPageWithTheQuizTile() throws Exception {
        Nationality nationality = nationality(100);
        ParseUser user = user("Ann", nationality);
        // Eleven posts, p0 to p10, so the feed needs a second page.
        for (int i = 0; i <= 10; i++) {
            post(user, nationality, "p" + i);
        }
        ListView list = list();
        FeedAdapter feed = new FeedAdapter(list.getContext(), ParseObject.createWithoutData(QuizHeader.class, "quizHeadRu"));
        // A one-element array lets the lambda count page loads.
        int[] pages = {0};
        EndlessFeedAdapter endless = new EndlessFeedAdapter(feed, SortOrder.SORT_ORDER_DATE, () -> pages[0]++);
        list.setAdapter(endless);
        for (int page = 1; page <= 2; page++) {
            // Requesting the view at the last position is what triggers loading the next page.
            endless.getView(endless.getCount() - 1, null, list);
            int loaded = page;
            // loaded copies the loop variable because the lambda can only capture an effectively
            // final value.
            waitUntil(() -> pages[0] == loaded);
        }
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < feed.getCount(); i++) {
            // Rows without an object id, such as the quiz tile, are skipped so that only posts are
            // compared.
            if (feed.getItem(i).getObjectId() != null) {
                texts.add(feed.getItem(i).getText());
            }
        }
        // Position 1 holds the quiz tile, of view type 1.
        assertEquals(1, feed.getItemViewType(1));
        // Newest first across both pages, with no post repeated or missing.
        assertEquals("[p10, p9, p8, p7, p6, p5, p4, p3, p2, p1, p0]", texts.toString());
    }

    @Test
    public void emptyPageWithTheQuizTileEndsTheFeed() throws Exception {
        user("Ann", nationality(100));
        ListView list = list();
        FeedAdapter feed = new FeedAdapter(list.getContext(), ParseObject.createWithoutData(QuizHeader.class, "quizHeadRu"));
        int[] pages = {0};
        EndlessFeedAdapter endless = new EndlessFeedAdapter(feed, SortOrder.SORT_ORDER_DATE, () -> pages[0]++);
        list.setAdapter(endless);
        // Asking for position 0 of an empty adapter still starts the first load.
        endless.getView(0, null, list);
        waitUntil(() -> pages[0] == 1);
        // Even with a quiz header given, an empty page leaves no rows at all.
        assertEquals(0, endless.getCount());
    }

    @Test
    public void failedPageShowsTheErrorAndAppendsNothing() throws Exception {
        Nationality nationality = nationality(100);
        ParseUser user = user("Ann", nationality);
        for (int i = 0; i < 10; i++) {
            post(user, nationality, "p" + i);
        }
        ListView list = list();
        // With no quiz header, the feed holds posts only, so its count equals the number of posts
        // loaded.
        FeedAdapter feed = new FeedAdapter(list.getContext(), null);
        int[] pages = {0};
        EndlessFeedAdapter endless = new EndlessFeedAdapter(feed, SortOrder.SORT_ORDER_DATE, () -> pages[0]++);
        list.setAdapter(endless);
        endless.getView(0, null, list);
        waitUntil(() -> pages[0] == 1);
        // The session ends on the server, so the next page's query is refused.
        HttpURLConnection logout = (HttpURLConnection) new URL("http://127.0.0.1:1337/parse/logout").openConnection();
        logout.setRequestMethod("POST");
        logout.setRequestProperty("X-Parse-Application-Id", "dalderel");
        logout.setRequestProperty("X-Parse-Client-Key", "dalderel-client");
        // The user's own session token is sent, so the server ends that user's session.
        logout.setRequestProperty("X-Parse-Session-Token", user.getSessionToken());
        assertEquals(200, logout.getResponseCode());
        // The next page is requested after the logout, so its query is refused.
        endless.getView(endless.getCount() - 1, null, list);
        waitUntil(() -> pages[0] == 2);
        // The ten rows of the first page remain, and the failed page adds none.
        assertEquals(10, feed.getCount());
        waitUntil(() -> shows((Activity) list.getContext(), "Invalid session token"));
    }
}
