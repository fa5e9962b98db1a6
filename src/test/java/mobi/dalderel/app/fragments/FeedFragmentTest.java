/*
 * Tests the post feed shown in MainActivity's content frame, with posts seeded through FeedData's
 * nationality, user, post and item helpers. feed() picks drawer row 1 and waits for a finished
 * load of a given size. texts lists each entry as its text or as "quiz" for the objectId-less quiz
 * tile. row() returns a laid-out RecyclerView row, and position 0 is the title row, so entry i
 * sits at position i + 1. The tests cover ordering and paging, result handling from PostActivity
 * and ComposeActivity, the filter menu, sharing, and retry after a failed page.
 */
package mobi.dalderel.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseSession;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

import mobi.dalderel.app.FeedData;
import mobi.dalderel.app.R;
import mobi.dalderel.app.activity.ComposeActivity;
import mobi.dalderel.app.activity.MainActivity;
import mobi.dalderel.app.activity.MainScreen;
import mobi.dalderel.app.activity.PostActivity;
import mobi.dalderel.app.model.Nationality;
import mobi.dalderel.app.model.Post;
import mobi.dalderel.app.settings.Prefs;
import mobi.dalderel.app.util.parse.ParsePostHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FeedFragmentTest extends FeedData {

    /** The main screen with the feed picked in its drawer and loaded. */
    static FeedFragment feed(int posts) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(1);
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FeedFragment);
        FeedFragment feed = (FeedFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The adapter holds one item more than the entries texts reads. For example, 11 posts plus
        // the quiz tile give feed(12) and an item count of 13.
        waitUntil(() -> feed.loadComplete && feed.adapter.getItemCount() == posts + 1);
        return feed;
    }

    static List<String> texts(FeedFragment feed) {
        List<String> texts = new ArrayList<>();
        // Stops before the last adapter item, because only the first getItemCount() - 1 items are
        // read as entries.
        for (int i = 0; i < feed.adapter.getItemCount() - 1; i++) {
            Post post = feed.adapter.getItem(i);
            // Only the quiz tile has no objectId, so it is named "quiz" instead of by its text.
            texts.add(post.getObjectId() == null ? "quiz" : post.getText());
        }
        return texts;
    }

    /** The row at this position, once laid out. */
    static View row(FeedFragment feed, int position) throws Exception {
        waitUntil(() -> feed.rvPosts.findViewHolderForAdapterPosition(position) != null);
        return feed.rvPosts.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void nationalitysPostsComeTenAPageNewestFirstWithTheQuizTileAndTheUsersLikes() throws Exception {
        Nationality nationality = nationality(100);
        ParseUser user = user("Ann", nationality);
        List<Post> posts = new ArrayList<>();
        // i <= 10 makes eleven posts, one more than ten, all from the same user and nationality.
        for (int i = 0; i <= 10; i++) {
            posts.add(post(user, nationality, "p" + i));
        }
        item(user, posts.get(10), 1, "Like");
        // A post from another nationality must stay out of this feed.
        post(user, nationality(0), "elsewhere");

        FeedFragment feed = feed(12);
        // Newest first, with the quiz tile placed right after the first post.
        assertEquals("[p10, quiz, p9, p8, p7, p6, p5, p4, p3, p2, p1, p0]", texts(feed).toString());
        // Row 1 is p10, which the user liked, so its rating count uses the positive colour.
        assertEquals(feed.getResources().getColor(R.color.rating_positive),
                ((TextView) row(feed, 1).findViewById(R.id.post_rating_count)).getCurrentTextColor());
        // The quiz tile's title is filled in later, so the test waits for it.
        waitUntil(() -> ((TextView) row(feed, 2).findViewById(R.id.textBig)).getText().toString()
                .equals("Готовы ли вы к браку?"));

        row(feed, 1).performClick();
        Intent open = shadowOf(feed.getActivity()).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(posts.get(10).getObjectId(), open.getStringExtra("extra_post_id"));
        assertEquals(1, open.getIntExtra("extra_post_rating_type", 0));
        // Returning result code 13 for the opened post removes it from the list, as the next
        // assertion shows.
        shadowOf(feed.getActivity()).receiveResult(open, 13, open);
        assertEquals("[quiz, p9, p8, p7, p6, p5, p4, p3, p2, p1, p0]", texts(feed).toString());

        row(feed, 2).performClick();
        open = shadowOf(feed.getActivity()).getNextStartedActivity();
        // The post is edited on the server before RESULT_OK comes back, so the feed must reload
        // that entry to show the new text.
        posts.get(9).setText("p9 edited");
        posts.get(9).save();
        shadowOf(feed.getActivity()).receiveResult(open, Activity.RESULT_OK, open);
        waitUntil(() -> feed.adapter.getItem(1).getText().equals("p9 edited"));
    }

    @Test
    public void composedPostIsAnnouncedOpenedAndHeadsTheReloadedFeed() throws Exception {
        Nationality nationality = nationality(0);
        ParseUser user = user("Ann", nationality);
        post(user, nationality, "older");
        FeedFragment feed = feed(1);

        feed.mComposePhotoPost.performClick();
        Intent compose = shadowOf(feed.getActivity()).getNextStartedActivity();
        assertEquals(ComposeActivity.class.getName(), compose.getComponent().getClassName());
        Post fresh = post(user, nationality, "fresh");
        // The holder carries the new post to the feed along with the returned extra_post_id.
        ParsePostHolder.getInstance().setPost(fresh);
        shadowOf(feed.getActivity()).receiveResult(compose, Activity.RESULT_OK,
                new Intent().putExtra("extra_post_id", fresh.getObjectId()));
        // The feed announces the new post and then opens it in PostActivity.
        waitUntil(() -> shows(feed.getActivity(), feed.getString(R.string.post_created)));
        Intent open = shadowOf(feed.getActivity()).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(fresh.getObjectId(), open.getStringExtra("extra_post_id"));
        waitUntil(() -> feed.loadComplete && texts(feed).toString().equals("[fresh, older]"));
    }

    @Test
    public void menuShowsAllNationalitiesAndARowSharesItsPostToVk() throws Exception {
        Nationality nationality = nationality(100);
        ParseUser user = user("Ann", nationality);
        post(user, nationality, "mine");
        // Sets a VK sign-in and stub credentials before the feed opens, so a row's share button
        // posts to VK.
        new Prefs().setIsVK(true);
        System.setProperty("stub.vk.user_id", "42");
        System.setProperty("stub.vk.access_token", "t");
        FeedFragment feed = feed(2);

        Post other = post(user, nationality(0), "other");
        // taps during a load are ignored
        waitUntil(() -> shadowOf(feed.getActivity()).clickMenuItem(R.id.action_filter_all)
                && ((TextView) row(feed, 0).findViewById(R.id.title)).getText().toString().equals(feed.getString(R.string.feed_all)));
        waitUntil(() -> feed.loadComplete && feed.adapter.getItemCount() > 1);
        // The failure message lists the entries. The all-nationalities feed must include the other
        // nationality's post and show no quiz tile.
        assertTrue(texts(feed).toString(), texts(feed).contains(other.getText()) && !texts(feed).contains("quiz"));

        // The + 1 skips the title row at position 0.
        int position = texts(feed).indexOf("mine") + 1;
        // Scrolling first lets the row be laid out, so that row() can find its view holder.
        feed.rvPosts.scrollToPosition(position);
        row(feed, position).findViewById(R.id.activity_shared).performClick();
        waitUntil(() -> shows(feed.getActivity(), "Репост создан"));
    }

    @Test
    public void aFeedWithNoPostsShowsTheQuizTileAndANationalityWithNoQuizzesItsPosts() throws Exception {
        user("Ann", nationality(100));
        // Even with no posts, the feed shows the quiz tile.
        assertEquals("[quiz]", texts(feed(1)).toString());

        Nationality noQuizzes = nationality(100);
        // An empty quizzes list on the nationality removes the quiz tile.
        noQuizzes.put("quizzes", new ArrayList<>());
        noQuizzes.save();
        post(user("Ann", noQuizzes), noQuizzes, "mine");
        assertEquals("[mine]", texts(feed(1)).toString());
    }

    @Test
    public void aScrollLoadThatFailsIsTriedAgainOnTheNextScroll() throws Exception {
        Nationality nationality = nationality(0);
        ParseUser user = user("Ann", nationality);
        for (int i = 0; i <= 10; i++) {
            post(user, nationality, "p" + i);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(1);
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FeedFragment);
        FeedFragment feed = (FeedFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The first page, before the list is laid out and scrolls on to the next one.
        ShadowLooper looper = shadowOf(activity.getMainLooper());
        // Runs the looper one task at a time, sleeping while it is idle, until the first page is
        // in. This stops the test before layout scrolls on to the next page, so the session can be
        // ended first.
        while (feed.adapter.getItemCount() < 11) {
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
        }
        // The session ends: the next page fails.
        for (ParseSession session : ParseSession.getQuery().find()) {
            session.delete();
        }
        // The failed page must still clear both loading flags, or no later scroll would start a
        // new load.
        MainScreen.waitWithTime(() -> feed.loadComplete && !feed.loadingMore);

        // Signing in again gives a working session; the scroll retries the page, and p0, the
        // oldest post, appears.
        ParseUser.logIn(user.getUsername(), "secret");
        feed.rvPosts.scrollBy(0, 100);
        MainScreen.waitWithTime(() -> texts(feed).contains("p0"));
    }

    @Test
    public void facebookShareOfAPostWhoseNationalityIsGoneSharesNothing() throws Exception {
        // The time-based id makes a nationality pointer that no stored object has.
        ParseObject gone = ParseObject.createWithoutData(Nationality.class, "gone" + System.nanoTime());
        post(user("Ann", gone), gone, "mine");
        new Prefs().setIsFacebook(true);
        FeedFragment feed = feed(1);

        row(feed, 1).findViewById(R.id.activity_shared).performClick();
        // Waits a fixed three seconds for any share activity, then checks that none was started.
        long end = System.currentTimeMillis() + 3000;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(feed.getActivity()).getNextStartedActivity());
    }
}
