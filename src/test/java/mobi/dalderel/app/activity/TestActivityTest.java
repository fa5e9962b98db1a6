/*
 * Drives the quiz screen end to end under Robolectric against the local backend. The drawer's
 * tests row is tapped and the first quiz in the list is opened with the intent the list started.
 * Its answers are then tapped page by page, and the test checks the shown score and result text,
 * the activity result, and the user's Rating row on the server. The static helpers are chained:
 * openTests and openQuiz lead to a loaded quiz, answer taps a choice on the current page, and
 * ratingPoints reads the server's rating. Each test signs up its own user first, so the rating it
 * checks starts from that user alone.
 */
package mobi.dalderel.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import bolts.Task;

import com.parse.ParseObject;
import com.parse.ParseSession;
import com.parse.ParseUser;

import java.net.URLEncoder;
import java.util.HashMap;

import mobi.dalderel.app.FeedData;
import mobi.dalderel.app.R;
import mobi.dalderel.app.model.CompletedQuiz;
import mobi.dalderel.app.model.TestResult;
import mobi.dalderel.app.util.NavigationDrawerEnum;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Taking a quiz from the tests list of the main screen's drawer, and sharing its result, against
 * the local backend's seeded English quiz (three questions, 0-2 points each).
 */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest extends FeedData {

    /**
     * Looked up afresh on each call, so a caller polling on it sees the list once the tests page
     * has put it into the layout, and gets null before then.
     */
    public static RecyclerView list(Activity main) {
        return (RecyclerView) main.findViewById(R.id.recycler_view);
    }

    /**
     * The view with that id must exist under parent and be a TextView, or the test fails with a
     * NullPointerException or ClassCastException.
     */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The main screen with the drawer's tests row tapped and the list shown. */
    public static MainActivity openTests() throws Exception {
        // setup() takes the main screen through create, start and resume, so the drawer exists
        // before the tap.
        return openTests(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    static MainActivity openTests(MainActivity main) throws Exception {
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        // The drawer row is the enum constant's ordinal, so this relies on the drawer listing its
        // rows in NavigationDrawerEnum order.
        int row = NavigationDrawerEnum.TESTS.ordinal();
        // The row's view is built from the drawer's adapter so the click reaches the item-click
        // listener, with both position and id set to that row.
        drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
        // Returns only once the list exists and has a first child, which openQuiz then clicks.
        waitUntil(() -> list(main) != null && list(main).getChildCount() > 0);
        return main;
    }

    /** Taps the list's first quiz and opens the quiz screen with the intent the list built. */
    static ActivityController<TestActivity> openQuiz(MainActivity main, Intent[] started) throws Exception {
        list(main).getChildAt(0).performClick();
        // The intent goes into the caller's one-element array so a test can later hand a result
        // back to the main screen for exactly this request, as the first test does.
        started[0] = shadowOf(main).getNextStartedActivity();
        // The quiz screen is built from the list's own intent, so the extras the list put in reach
        // it.
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class, started[0]).setup();
        TestActivity test = controller.get();
        // Both the pager and the rating object are set asynchronously, and answering before either
        // exists would find no pages or no rating to add to.
        waitUntil(() -> test.pagerAdapter != null && test.ratingObject != null);
        return controller;
    }

    /** Taps the answer at index on the question shown (row 0 is the question). */
    static void answer(TestActivity test, int index) {
        // Idling the main looper lets the pager attach the page that follows the last tap, so that
        // page's view exists below.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) test.findViewById(R.id.pager);
        // instantiateItem returns the fragment already made for the current position, which is how
        // its view is reached here.
        Fragment page = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem());
        ListView answers = (ListView) page.getView().findViewById(R.id.variants_list_view);
        // The offset of one skips the question row, and the null view is passed because only the
        // position is used.
        answers.performItemClick(null, index + 1, 0);
    }

    static int ratingPoints(ParseUser user) throws Exception {
        // Filters Rating rows by a pointer to the user, written as JSON and then URL-encoded for
        // the REST query.
        String where = "{\"user\":{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\"" + user.getObjectId() + "\"}}";
        JSONObject row = server("classes/Rating?where=" + URLEncoder.encode(where, "UTF-8")).getJSONArray("results").optJSONObject(0);
        // Returns -1 when there is no rating row yet or it has no points, so a wait for a real
        // score keeps waiting.
        return row == null ? -1 : row.optInt("points", -1);
    }

    /** A new user of a seeded nationality, logged in. */
    public static ParseUser newUser() throws Exception {
        // Signs up with a gender and a pointer to one seeded Nationality row.
        return signUp("gender", 1, "nationality_id", ParseObject.createWithoutData("Nationality", "natTatar00"));
    }

    @Test
    public void quizTakenFromTheListShowsItsBandSavesTheScoreAndListsIt() throws Exception {
        ParseUser user = newUser();
        MainActivity main = openTests();
        Intent[] started = new Intent[1];
        TestActivity test = openQuiz(main, started).get();
        assertEquals("Are you ready for marriage?", text(test.getWindow().getDecorView(), R.id.textBig));

        // The start button leaves the header page for the first question.
        test.findViewById(R.id.startButton).performClick();
        // The taps at indexes 2, 1 and 2 are paired with a score of 5, that is 2 + 1 + 2.
        answer(test, 2);
        answer(test, 1);
        answer(test, 2);
        // The score text has a line break before the word, and the word is plural here; the third
        // test shows the singular for 1.
        assertEquals("5\npoints", text(test.getWindow().getDecorView(), R.id.scoreText));
        assertEquals("You are ready for marriage: caring, patient and open.", text(test.getWindow().getDecorView(), R.id.resultText));
        waitUntil(() -> shadowOf(test).getResultCode() == Activity.RESULT_OK);
        waitUntil(() -> ratingPoints(user) == 5);

        // Delivering RESULT_OK to the main screen for the list's own intent is what the list's
        // refresh is checked against next.
        shadowOf(main).receiveResult(started[0], Activity.RESULT_OK, null);
        waitUntil(() -> "Take again".equals(text(list(main).getChildAt(0), R.id.textViewBegin)));
        assertEquals("5 points", text(list(main).getChildAt(0), R.id.textViewScore));
    }

    @Test
    public void unfinishedAttemptResumesAtItsQuestionWithItsPointsAndTheRatingTakesTheDifference() throws Exception {
        ParseUser user = newUser();
        Intent[] started = new Intent[1];
        // The quiz is opened from a fresh main screen and gets a single answer before it is torn
        // down.
        ActivityController<TestActivity> first = openQuiz(openTests(), started);
        first.get().findViewById(R.id.startButton).performClick();
        answer(first.get(), 2);
        // Tearing the screen down mid-quiz is expected to save the 2 points answered so far.
        first.pause().stop().destroy();
        waitUntil(() -> ratingPoints(user) == 2);

        MainActivity main = openTests();
        // An unfinished attempt leaves the row at Start with its score hidden.
        assertEquals("Start", text(list(main).getChildAt(0), R.id.textViewBegin));
        assertEquals(View.GONE, list(main).getChildAt(0).findViewById(R.id.textViewScore).getVisibility());
        TestActivity test = openQuiz(main, started).get();
        // Starting again resumes after the first question, so two taps remain: 0 and 1 give a
        // total of 2 + 0 + 1 = 3.
        test.findViewById(R.id.startButton).performClick();
        answer(test, 0);
        answer(test, 1);
        assertEquals("3\npoints", text(test.getWindow().getDecorView(), R.id.scoreText));
        // The rating moves from 2 to 3, gaining only the point the resumed answers added.
        waitUntil(() -> ratingPoints(user) == 3);
    }

    @Test
    public void finishedQuizTakenAgainStartsOverAndReplacesItsScoreInTheRating() throws Exception {
        ParseUser user = newUser();
        HashMap<String, TestResult> results = new HashMap<>();
        // A stored result for quizHeadEn is saved before any screen opens, so the quiz counts as
        // finished.
        results.put("quizHeadEn", new TestResult(2, true, 5));
        CompletedQuiz completed = new CompletedQuiz();
        completed.setTestResults(results);
        // setUserId ties the row to the user just signed up.
        completed.setUserId();
        completed.save();
        ParseObject rating = new ParseObject("Rating");
        rating.put("user", user);
        // A rating of 10 is stored so that a replaced score can be told apart from a plain
        // addition.
        rating.put("points", 10);
        rating.save();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The counter must read one finished quiz before the list opens, so the screen has loaded
        // the stored results.
        waitUntil(() -> text(main.getWindow().getDecorView(), R.id.fragment_main_tv_test_count).startsWith("1 of "));
        // This main screen is passed in rather than a new one built, so the loaded results are
        // kept.
        TestActivity test = openQuiz(openTests(main), new Intent[1]).get();
        test.findViewById(R.id.startButton).performClick();
        answer(test, 1);
        answer(test, 0);
        answer(test, 0);
        // Taps 1, 0 and 0 give 1 point, shown with the singular word.
        assertEquals("1\npoint", text(test.getWindow().getDecorView(), R.id.scoreText));
        // The expected 6 is 10 - 5 + 1: the stored 5 leaves the rating and the new score of 1 goes
        // in.
        waitUntil(() -> ratingPoints(user) == 6);
    }

    @Test
    public void quizOpenedWithoutStoredResultsShowsItsHeaderAndAFailedLoadShowsItsError() throws Exception {
        newUser();
        // Only the header extra is given, with no stored results, and the header still loads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class).putExtra("extra.quiz.header", "quizHeadEn");
        TestActivity test = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        waitUntil(() -> test.pagerAdapter != null && test.ratingObject != null);
        assertEquals("Are you ready for marriage?", text(test.getWindow().getDecorView(), R.id.textBig));

        Task<ParseSession> session = ParseSession.getCurrentSessionInBackground();
        session.waitForCompletion();
        // Deleting the current session on the server makes the next screen's load fail with the
        // server's error.
        session.getResult().delete();
        ActivityController<TestActivity> failed = Robolectric.buildActivity(TestActivity.class, intent).setup();
        waitUntil(() -> shows(failed.get(), "Invalid session token"));
        failed.pause().stop().destroy();
        // Even after a failed load, tearing the screen down leaves RESULT_OK as its result.
        waitUntil(() -> shadowOf(failed.get()).getResultCode() == Activity.RESULT_OK);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void resultSharedOnVkWithAPictureOfTheScore() throws Exception {
        // The two system properties are set for this test only and cleared in finally, so later
        // tests in the same JVM do not see them.
        System.setProperty("stub.vk.user_id", "42");
        System.setProperty("stub.vk.access_token", "vk-token");
        try {
            newUser();
            // An empty results map is passed alongside the header.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class)
                    .putExtra("extra.quiz.header", "quizHeadEn").putExtra("extra.quiz.results", new HashMap<String, TestResult>());
            TestActivity test = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
            waitUntil(() -> test.pagerAdapter != null && test.ratingObject != null);
            test.findViewById(R.id.startButton).performClick();
            // Taps 0, 2 and 2 score 4, the s value expected in the share address.
            answer(test, 0);
            answer(test, 2);
            answer(test, 2);
            test.findViewById(R.id.shareButton).performClick();
            // The test picks item 1 of the share dialog and then waits for the screen to finish.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            waitUntil(test::isFinishing);

            // The share address carries the score and the quiz header's id.
            assertEquals("http://share.example/sn/?s=4&h=quizHeadEn", test.getShareUrl());
            String where = "{\"score\":4,\"quizHeader\":{\"__type\":\"Pointer\",\"className\":\"QuizHeader\",\"objectId\":\"quizHeadEn\"}}";
            // A QuizPicture row for score 4 and this header must appear on the server.
            waitUntil(() -> server("classes/QuizPicture?where=" + URLEncoder.encode(where, "UTF-8")).getJSONArray("results").length() > 0);
        } finally {
            System.clearProperty("stub.vk.user_id");
            System.clearProperty("stub.vk.access_token");
        }
    }
}
