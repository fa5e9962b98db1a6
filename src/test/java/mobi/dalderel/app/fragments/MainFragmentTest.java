/*
 * Tests the home fragment against the live backend. Users, ratings and quiz results are seeded
 * through MainScreen helpers, MainActivity is started, and the test waits for the fields that load
 * asynchronously. Shown values are compared with what the server reports, through count, server
 * and the matchingJob call. Other tests check the avatar fallback, the empty rating, lifecycle
 * changes while answers are still arriving, and restoring home after logout.
 */
package mobi.dalderel.app.fragments;

import static mobi.dalderel.app.activity.MainScreen.count;
import static mobi.dalderel.app.activity.MainScreen.rating;
import static mobi.dalderel.app.activity.MainScreen.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseFile;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import mobi.dalderel.app.Backend;
import mobi.dalderel.app.R;
import mobi.dalderel.app.activity.MainActivity;
import mobi.dalderel.app.activity.MainScreen;
import mobi.dalderel.app.activity.PremiumMatchingActivity;
import mobi.dalderel.app.model.CompletedQuiz;
import mobi.dalderel.app.util.NavigationDrawerEnum;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest extends Backend {

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The logged-in user's quiz results: one quiz finished, one begun. */
    private static void completedQuiz() throws Exception {
        // One quiz is finished and one only begun, so home must count exactly one test as done.
        ParseFile results = new ParseFile("results", ("{\"quizHeadRu\":{\"lastPage\":3,\"finished\":true,\"bals\":5},"
                + "\"quizHeadEn\":{\"lastPage\":1,\"finished\":false,\"bals\":0}}").getBytes());
        results.save();
        CompletedQuiz quiz = new CompletedQuiz();
        quiz.setUserId();
        quiz.put("results", results);
        quiz.save();
    }

    @Test
    public void homeShowsPlaceCountsTestsMatchesAndPremium() throws Exception {
        // Uses current seconds as points. The first man below gets points + 1 and ranks ahead of
        // me, while the second ties with me.
        int points = (int) (System.currentTimeMillis() / 1000);
        rating(user("gender", 1), points + 1);
        rating(user("gender", 1), points);
        // A woman with every dating answer set, so that matching can return her for the man
        // created next.
        user("gender", 2, "firstName", "Zarina", "height", 165, "children", 0, "live_with", 0, "finances", 1,
                "move_out", 0, "take_spouse_religion", 0, "religion_index", 2, "spouse_nationality", 1,
                "spouse_country", 0, "spouse_culture_level", 0, "spouse_welfare", 0, "spouse_education", 0,
                "spouse_kids", 0, "spouse_marriage_attitude", 0, "spouse_height", 2);
        ParseUser me = user("gender", 1);
        rating(me, points);
        completedQuiz();
        // Marks my dating form as completed on this device.
        RuntimeEnvironment.getApplication().getSharedPreferences("mobi.dalderel.app.registration_comp_prefs",
                Context.MODE_PRIVATE).edit().putBoolean(me.getObjectId(), true).commit();
        // Counted before home loads. Other rating rows may be added meanwhile, so the shown counts
        // are checked between this count and one taken afterwards.
        int brides = count("Rating", "{\"gender\":2}");
        int grooms = count("Rating", "{\"gender\":1}");

        MainActivity activity = MainScreen.start().get();
        MainFragment home = (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        waitUntil(() -> text(activity, R.id.fragment_main_tv_rating_place).startsWith("Place")
                && !text(activity, R.id.fragment_main_tv_test_count).isEmpty() && home.matchings != null);

        // Ties share a place: only those with more points come before.
        int place = count("Rating", "{\"gender\":1,\"points\":{\"$gt\":" + points + "}}") + 1;
        assertEquals(activity.getString(R.string.dating_rating_place, place), text(activity, R.id.fragment_main_tv_rating_place));
        int shownBrides = Integer.parseInt(text(activity, R.id.fragment_main_tv_bride_count));
        int shownGrooms = Integer.parseInt(text(activity, R.id.fragment_main_tv_groom_count));
        assertTrue(brides <= shownBrides && shownBrides <= count("Rating", "{\"gender\":2}"));
        assertTrue(grooms <= shownGrooms && shownGrooms <= count("Rating", "{\"gender\":1}"));
        // "1 of N", where N is the total number of quiz headers and 1 is the finished quiz from
        // completedQuiz.
        assertEquals("1 of " + count("QuizHeader", "{\"objectId\":{\"$exists\":true}}"), text(activity, R.id.fragment_main_tv_test_count));

        // Asks the matching job for three automatic results for me; each key of the reply is a
        // matched user's objectId.
        JSONObject matches = MainScreen.call("matchingJob", new JSONObject()
                .put("user", me.getObjectId()).put("auto", "1").put("results", "3").put("skip", 0));
        List<String> ids = new ArrayList<>();
        for (Iterator<String> keys = matches.keys(); keys.hasNext(); ) {
            ids.add(keys.next());
        }
        List<String> expected = new ArrayList<>();
        for (ParseUser match : ParseUser.getQuery().whereContainedIn("objectId", ids).find()) {
            // Matches without a first name leave their label empty, so they are left out of the
            // expected names.
            if (match.getString("firstName") != null && !match.getString("firstName").isEmpty()) {
                expected.add(match.getString("firstName"));
            }
        }
        List<String> shown = new ArrayList<>();
        for (int id : new int[] {R.id.fragment_main_tv_tv_man1, R.id.fragment_main_tv_tv_man2, R.id.fragment_main_tv_tv_man3}) {
            if (!text(activity, id).isEmpty()) {
                shown.add(text(activity, id));
            }
        }
        // Both lists are sorted, so only the names are compared and not their order.
        Collections.sort(expected);
        Collections.sort(shown);
        assertEquals(expected, shown);

        // The stored config's isEnabled flag chooses which label the extended search button shows.
        boolean free = server("classes/Configs/X58TxstwG0").getBoolean("isEnabled");
        assertEquals(activity.getString(free ? R.string.search_extended_system_free : R.string.main_extended_search),
                text(activity, R.id.fragment_main_btn_extended_search));
    }

    @Test
    public void ownAvatarThatFailsShowsOwnGendersIcon() throws Exception {
        ParseUser me = user("gender", 2);
        ParseFile avatar = new ParseFile("avatar.jpg", new byte[] {1, 2, 3});
        avatar.save();
        me.put("avatar", avatar);
        me.save();
        // The avatar file is removed from storage, so loading it fails and home must fall back to
        // the icon for gender 2.
        MainScreen.delete(avatar.getName());

        MainActivity activity = MainScreen.start().get();
        ImageView own = (ImageView) activity.findViewById(R.id.avatar);
        MainScreen.waitWithTime(() -> own.getDrawable() != null);
        assertEquals(R.drawable.ic_android_woman, shadowOf(own.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void noPointsShowNoPlace() throws Exception {
        // Zero points give the no-place text instead of a place number.
        rating(user("gender", 2), 0);
        MainActivity activity = MainScreen.start().get();
        assertEquals(activity.getString(R.string.dating_no_rating_place), text(activity, R.id.fragment_main_tv_rating_place));
    }

    @Test
    public void leavingHomeBeforeItsAnswersArriveKeepsTheAppRunning() throws Exception {
        rating(user("gender", 1), 5);
        completedQuiz();
        ActivityController<MainActivity> main = MainScreen.start();
        // Back on the main screen (home asks again), the user leaves home at once.
        main.pause().resume();
        shadowOf((ListView) main.get().findViewById(R.id.left_drawer)).performItemClick(NavigationDrawerEnum.GROOMS.ordinal());
        main.get().getSupportFragmentManager().executePendingTransactions();
        // Home's rating and quiz answers come in after it was left.
        long end = System.currentTimeMillis() + 3000;
        // Waits for the late answers to arrive after home is gone; the test passes if they are
        // handled without a crash.
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void extendedSearchCanBeTappedAgainAfterThePremiumScreen() throws Exception {
        user("gender", 1);
        ActivityController<MainActivity> main = MainScreen.start();
        Button search = (Button) main.get().findViewById(R.id.fragment_main_btn_extended_search);
        search.performClick();
        assertEquals(PremiumMatchingActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        // A full stop-and-restart cycle after the premium screen must leave the button enabled
        // again.
        main.pause().stop().restart().start().resume();
        assertTrue(search.isEnabled());
    }

    @Test
    public void homeRestoredWithNoUserSignedInCloses() throws Exception {
        user("gender", 1);
        ActivityController<MainActivity> main = MainScreen.start();
        Bundle saved = new Bundle();
        main.pause().saveInstanceState(saved);
        ParseUser.logOut();
        // Recreating home from saved state with nobody signed in finishes the activity straight
        // away.
        assertTrue(Robolectric.buildActivity(MainActivity.class).create(saved).get().isFinishing());
    }
}
