/*
 * Tests the extended, questionnaire-based partner search. MainActivity's extended-search button
 * opens PremiumMatchingActivity, whose find button starts PremiumMatchingResultsActivity with the
 * answers in the "jsonObj" extra. The results screen is checked against a direct call to the
 * matchingJobSortedMalaysia cloud function made with those same answers. The tests cover the first
 * page, the total in the title, paging without a payment, how a failure is shown, and which screen
 * the premium button opens depending on a Payment row's expiry. Each screen is built from the
 * intent that the previous screen started.
 */
package mobi.dalderel.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RadioGroup;

import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mobi.dalderel.app.Dating;
import mobi.dalderel.app.FeedData;
import mobi.dalderel.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PremiumMatchingResultsActivityTest extends FeedData {

    /**
     * Goes through the main screen instead of building the questionnaire directly, so the
     * questionnaire gets the intent the app itself sends.
     */
    static PremiumMatchingActivity questionnaire() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fragment_main_btn_extended_search).performClick();
        return Robolectric.buildActivity(PremiumMatchingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Answers the questionnaire and opens the results screen that "find" starts. */
    static PremiumMatchingResultsActivity find(PremiumMatchingActivity questions) {
        View find = questions.findViewById(R.id.btn_find);
        // Dating.pick receives radio group ids, each followed by the index to check. Religion gets
        // index 2, which extendedSearchShowsFivePerPageAndTheTotal later expects to be checked
        // again when the questionnaire reopens.
        Dating.pick(find.getRootView(), R.id.rg_spouse_polygamy, 0, R.id.rg_spouse_ready_to_move_out, 0,
                R.id.rg_spouse_take_my_religion, 0, R.id.rg_spouse_religion, 2, R.id.rg_spouse_religion_level, 0);
        find.performClick();
        return Robolectric.buildActivity(PremiumMatchingResultsActivity.class,
                shadowOf(questions).getNextStartedActivity()).setup().get();
    }

    /** The ids the server answers the same search with, for count results from rank 0. */
    static Set<String> server(PremiumMatchingResultsActivity results, int count) throws Exception {
        // Copies the extra so that overriding skip and results leaves the intent's own map
        // untouched.
        Map<String, Object> params = new HashMap<String, Object>((Map<String, Object>) results.getIntent().getSerializableExtra("jsonObj"));
        params.put("skip", 0);
        params.put("results", count);
        Set<String> ids = new HashSet<String>();
        // Each entry of the reply is a map keyed by match id. Only the keys are collected, so the
        // set can be compared with the adapter's ids regardless of order.
        for (Object one : ParseCloud.<List<?>>callFunction("matchingJobSortedMalaysia", params)) {
            ids.addAll(((Map<String, Object>) one).keySet());
        }
        return ids;
    }

    static String nextStarted(PremiumMatchingResultsActivity results) throws Exception {
        // The start may follow a server reply, so this polls the application-wide record before
        // taking the intent. Taking it also removes it, so the next call sees only a later start.
        waitUntil(() -> shadowOf(results.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(results.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void extendedSearchShowsFivePerPageAndTheTotal() throws Exception {
        Dating.complete(2, "Zarina");
        Dating.complete(1, "Karim");
        PremiumMatchingActivity questions = questionnaire();
        // Pressing find with no answers must show the questionnaire error dialog and start
        // nothing.
        questions.findViewById(R.id.btn_find).performClick();
        assertEquals(questions.getString(R.string.aq_questionnaire_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(questions).getNextStartedActivity());

        PremiumMatchingResultsActivity results = find(questions);
        waitUntil(() -> results.adapter.getItemCount() > 0 && results.resultTotal > 0);
        // The first page must hold the server's top five results. The title must show the full
        // count, obtained by asking the server for up to 1000 results.
        assertEquals(server(results, 5), Dating.ids(results.adapter));
        assertEquals(server(results, 1000).size() + " " + results.getString(R.string.pairs),
                results.getSupportActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, results.activatePremium.getVisibility());

        // The search's answers come back, nationality and region still unanswered.
        View again = questionnaire().findViewById(R.id.btn_find).getRootView();
        RadioGroup religion = (RadioGroup) again.findViewById(R.id.rg_spouse_religion);
        assertEquals(2, religion.indexOfChild(religion.findViewById(religion.getCheckedRadioButtonId())));
        assertEquals(-1, ((RadioGroup) again.findViewById(R.id.rg_spouse_nationality)).getCheckedRadioButtonId());
    }

    @Test
    public void aFailedSearchLeavesTheLoadingStateWithItsError() throws Exception {
        Dating.complete(1, "Karim");
        PremiumMatchingActivity questions = questionnaire();
        // Deleting the signed-in user on the server makes the search fail. The screen must then
        // show the server's message and hide both its loading view and its no-results view.
        ParseUser.getCurrentUser().delete();
        PremiumMatchingResultsActivity results = find(questions);
        waitUntil(() -> shows(results, "Object not found."));
        assertEquals(View.GONE, results.llLoading.getVisibility());
        assertEquals(View.GONE, results.tvNoResults.getVisibility());
    }

    @Test
    public void unpaidPagesFollowOnInFivesUpToFifteen() throws Exception {
        // Sixteen candidates is one more than the fifteen an unpaid search is expected to load, so
        // the cap can be seen.
        for (int i = 0; i < 16; i++) {
            Dating.complete(2, "Zarina");
        }
        Dating.complete(1, "Karim");
        PremiumMatchingResultsActivity results = find(questionnaire());
        for (int pages = 1; pages <= 3; pages++) {
            // Declared inside the loop so the lambda captures an effectively final value: 5, then
            // 10, then 15.
            int count = 5 * pages;
            waitUntil(() -> {
                // Each poll lays out the RecyclerView again before counting, so rows added since
                // the last poll are placed before the next page is awaited.
                Dating.layOut(results.rvMatching);
                return results.adapter.getItemCount() >= count && results.resultTotal > 0;
            });
        }
        // After three pages the adapter must hold exactly the server's top 15. One more layout
        // must leave the progress bar hidden and add no sixteenth item.
        assertEquals(server(results, 15), Dating.ids(results.adapter));
        Dating.layOut(results.rvMatching);
        assertEquals(View.GONE, results.pbLoading.getVisibility());
        assertEquals(15, results.adapter.getItemCount());
    }

    @Test
    public void premiumOpensOnlyWhileThePaymentOutlastsTheServerDate() throws Exception {
        Dating.complete(1, "Karim");
        ParseObject payment = new ParseObject("Payment");
        payment.put("user", ParseUser.getCurrentUser());
        Calendar expiry = Calendar.getInstance();
        // The payment expired a day ago, so the first tap must lead to PremiumActivity.
        expiry.add(Calendar.DAY_OF_MONTH, -1);
        payment.put("expireDate", expiry.getTime());
        payment.save();
        PremiumMatchingResultsActivity results = find(questionnaire());
        // The button's choice compares the payment against the server's date, so the taps wait
        // until that date has arrived.
        waitUntil(() -> results.serverDate != null);
        results.activatePremium.performClick();
        assertEquals(PremiumActivity.class.getName(), nextStarted(results));

        // Moving the same expiry one month later puts it about a month after today, so the second
        // tap must open the questionnaire instead.
        expiry.add(Calendar.MONTH, 1);
        payment.put("expireDate", expiry.getTime());
        payment.save();
        results.activatePremium.performClick();
        assertEquals(PremiumMatchingActivity.class.getName(), nextStarted(results));
    }
}
