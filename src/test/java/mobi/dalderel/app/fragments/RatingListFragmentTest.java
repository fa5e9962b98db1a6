/*
 * Robolectric tests of the brides and grooms rating lists, opened from the drawer with
 * MainScreen.tap, over Rating rows made by MainScreen.user and MainScreen.rating. Points are based
 * on the current time in seconds, so each test's rows rank above or below rows that other tests
 * left on the same server. The tests check order, filtering, placeholders, the user's own place,
 * what a tap opens, a remade view and a recycled row rebound to another user. The helpers read the
 * fragment's recycler view and adapter directly.
 */
package mobi.dalderel.app.fragments;

import static mobi.dalderel.app.activity.MainScreen.count;
import static mobi.dalderel.app.activity.MainScreen.rating;
import static mobi.dalderel.app.activity.MainScreen.tap;
import static mobi.dalderel.app.activity.MainScreen.user;
import static mobi.dalderel.app.activity.MainScreen.waitWithTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import mobi.dalderel.app.Backend;
import mobi.dalderel.app.R;
import mobi.dalderel.app.activity.AskToFillDatingFormActivity;
import mobi.dalderel.app.activity.ChatActivity;
import mobi.dalderel.app.activity.MainActivity;
import mobi.dalderel.app.activity.MainScreen;
import mobi.dalderel.app.adapter.RatingListAdapter;
import mobi.dalderel.app.util.NavigationDrawerEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RatingListFragmentTest extends Backend {

    /**
     * Returns null rather than throwing when no holder is bound at the position, for example
     * before layout, so waits can poll it.
     */
    private static View row(RatingListFragment list, int position) {
        android.support.v7.widget.RecyclerView.ViewHolder holder = list.recyclerView.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Searches from index 0 for the item whose user has the same id; the user must be in the
     * adapter, because the loop has no end check of its own.
     */
    private static int index(RatingListFragment list, ParseUser user) {
        int i = 0;
        while (!list.adapter.getItem(i).getParseUser("user").hasSameId(user)) {
            i++;
        }
        return i;
    }

    private static ImageView avatar(RatingListFragment list, int position) {
        // Null while the row is unbound; otherwise it fetches the row a second time to find its
        // avatar view.
        return row(list, position) == null ? null : (ImageView) row(list, position).findViewById(R.id.avatarImage);
    }

    @Test
    public void bridesByPointsWithTheirGendersPlaceholders() throws Exception {
        // With points in seconds, the first bride at points + 1 and the second at points rank
        // first and second. The zero-point bride must be left out, and the man at points + 2
        // cannot appear among brides.
        int points = (int) (System.currentTimeMillis() / 1000);
        rating(user("gender", 2, "firstName", "Amina"), points + 1);
        ParseUser dana = user("gender", 2, "firstName", "Dana");
        // A 3-byte file cannot decode as an image; it is saved, set as the avatar and then removed
        // by name before the screen opens.
        ParseFile file = new ParseFile("avatar.jpg", new byte[] {1, 2, 3});
        file.save();
        dana.put("avatar", file);
        dana.save();
        rating(dana, points);
        ParseUser zero = user("gender", 2);
        rating(zero, 0);
        ParseUser me = user("gender", 1);
        rating(me, points + 2);
        MainScreen.delete(file.getName());

        MainActivity activity = MainScreen.start().get();
        RatingListFragment list = (RatingListFragment) tap(activity, NavigationDrawerEnum.BRIDES);
        waitWithTime(() -> avatar(list, 1) != null && avatar(list, 1).getDrawable() != null
                && avatar(list, 0).getDrawable() != null && !text(row(list, 1), R.id.nameText).isEmpty());

        assertEquals(activity.getString(R.string.gallery_woman), list.tvTitle.getText().toString());
        // The title is the women's gallery string, and the own-position line stays invisible on
        // this list.
        assertEquals(View.INVISIBLE, list.tvMyPosition.getVisibility());
        assertTrue(text(row(list, 0), R.id.nameText).startsWith("Amina, "));
        assertEquals((points + 1) + " points", text(row(list, 0), R.id.pointsText));
        assertTrue(text(row(list, 1), R.id.nameText).startsWith("Dana, "));
        // Every row must be a bride with positive points, in non-increasing order, and the
        // zero-point user must not appear.
        for (int i = 0; i < list.adapter.getItemCount(); i++) {
            ParseObject item = list.adapter.getItem(i);
            assertEquals(2, item.getInt("gender"));
            assertTrue(item.getInt("points") > 0 && (i == 0 || item.getInt("points") <= list.adapter.getItem(i - 1).getInt("points")));
            assertNotEquals(zero.getObjectId(), item.getParseUser("user").getObjectId());
        }
        // No avatar, and an avatar that fails to load: the listed bride's placeholder.
        assertEquals(R.drawable.img_avatar_f, shadowOf(((BitmapDrawable) avatar(list, 0).getDrawable()).getBitmap()).getCreatedFromResId());
        assertEquals(R.drawable.img_avatar_f, shadowOf(avatar(list, 1).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void ownPlaceShownAndTapOpensChatOnlyWithCompleteForm() throws Exception {
        // Above the rows the test before made a moment ago.
        int points = (int) (System.currentTimeMillis() / 1000) + 1000;
        ParseUser leila = user("gender", 2, "firstName", "Leila");
        rating(leila, points);
        ParseUser me = user("gender", 2);
        rating(me, points + 1);
        MainActivity activity = MainScreen.start().get();
        // The activity's position field must be positive before the list opens.
        waitUntil(() -> activity.position > 0);

        RatingListFragment list = (RatingListFragment) tap(activity, NavigationDrawerEnum.BRIDES);
        waitWithTime(() -> row(list, 1) != null);
        // The expected place is one more than the number of brides with more points than this
        // user's points + 1; for example, 3 such rows give place 4. The expected text is built
        // from the same profile_rating string.
        int place = count("Rating", "{\"gender\":2,\"points\":{\"$gt\":" + (points + 1) + "}}") + 1;
        assertEquals(View.VISIBLE, list.tvMyPosition.getVisibility());
        assertEquals(activity.getString(R.string.profile_rating, place, points + 1, "points"), list.tvMyPosition.getText().toString());

        // Row 0 holds the user's own rating, the highest in this test, and tapping it starts
        // nothing.
        row(list, 0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Until the user's registration-complete flag is set, tapping the other bride opens
        // AskToFillDatingFormActivity with her id. After the commit, the same tap opens a chat
        // with her as recipient.
        row(list, 1).performClick();
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(AskToFillDatingFormActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(leila.getObjectId(), ask.getStringExtra("objectId"));

        activity.getSharedPreferences("mobi.dalderel.app.registration_comp_prefs", Context.MODE_PRIVATE)
                .edit().putBoolean(me.getObjectId(), true).commit();
        row(list, 1).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(leila.getObjectId(), chat.getStringExtra("recipient_id"));
    }

    /** The list's view is made again, as on coming back to it: each rating shows once; the list settles. */
    @Test
    public void remadeListShowsEachRatingOnceAndStopsLayingOut() throws Exception {
        rating(user("gender", 1), 5);
        MainActivity activity = MainScreen.start().get();
        RatingListFragment list = (RatingListFragment) tap(activity, NavigationDrawerEnum.GROOMS);
        waitWithTime(() -> row(list, 0) != null);
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Detaching and attaching through the same FragmentManager destroys and rebuilds the
        // fragment's view while keeping the fragment. A new top-ranked groom is added in between,
        // and the wait ends once that groom is first.
        fragments.beginTransaction().detach(list).commit();
        fragments.executePendingTransactions();
        ParseUser latest = user("gender", 1);
        rating(latest, (int) (System.currentTimeMillis() / 1000) + 2000);
        fragments.beginTransaction().attach(list).commit();
        fragments.executePendingTransactions();
        waitWithTime(() -> list.adapter.getItemCount() > 0
                && list.adapter.getItem(0).getParseUser("user").hasSameId(latest));

        // HashSet.add returns false for an object id already seen, so any rating listed twice
        // fails here.
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < list.adapter.getItemCount(); i++) {
            assertTrue(ids.add(list.adapter.getItem(i).getObjectId()));
        }
        // Once its height has settled, a layout leaves the list as it is: no new size to lay out
        // again, no background loaded again.
        int height;
        Drawable background;
        // Each pass records the height and background, requests a layout and idles for 100 ms. The
        // loop ends on the first pass that leaves the height unchanged, and does not end while it
        // keeps changing. The background read on that pass must still be the same object.
        do {
            height = list.recyclerView.getLayoutParams().height;
            background = list.recyclerView.getBackground();
            list.recyclerView.requestLayout();
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(100));
        } while (list.recyclerView.getLayoutParams().height != height);
        assertSame(background, list.recyclerView.getBackground());
    }

    @Test
    public void rowBoundToAnotherBrideShowsNoLateCity() throws Exception {
        // Below the rows that the other tests make at their own time.
        int points = (int) (System.currentTimeMillis() / 1000) - 1;
        ParseUser aisha = user("gender", 2, "firstName", "Aisha");
        rating(aisha, points);
        // points and points - 1 keep the two brides next to each other in that order, and index
        // finds both.
        ParseUser bella = signUp("gender", 2, "firstName", "Bella");
        rating(bella, points - 1);
        user("gender", 1);
        MainActivity activity = MainScreen.start().get();
        RatingListFragment list = (RatingListFragment) tap(activity, NavigationDrawerEnum.BRIDES);
        waitWithTime(() -> list.adapter.getItemCount() > 0);
        // The first bride's row is scrolled into view and awaited until her city is filled; its
        // holder is read from the item view's tag.
        int a = index(list, aisha);
        list.recyclerView.scrollToPosition(a);
        waitWithTime(() -> row(list, a) != null && !text(row(list, a), R.id.cityText).isEmpty());
        RatingListAdapter.RatingResultHolder holder = (RatingListAdapter.RatingResultHolder) row(list, a).getTag();
        // Aisha's row, with her city already fetched, is bound to Bella before its callbacks run.
        list.adapter.onBindViewHolder(holder, a);
        list.adapter.onBindViewHolder(holder, index(list, bella));
        // The wait lasts at least one second after the rebind and until the name shows the second
        // bride, giving any late city callback time to write. The city must still be empty after
        // that.
        long end = System.currentTimeMillis() + 1000;
        waitWithTime(() -> text(holder.itemView, R.id.nameText).startsWith("Bella, ") && System.currentTimeMillis() > end);
        assertEquals("", text(holder.itemView, R.id.cityText));
    }
}
