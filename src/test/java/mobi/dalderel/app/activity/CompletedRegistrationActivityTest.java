/*
 * Robolectric tests of the profile-completion wizard, a pager of question pages moved through by
 * menu items. The page, answer and choose helpers reach the fragment on screen, fill its field or
 * spinner and press the given menu item. The first test fills every page and checks each answer on
 * the server's user record. The second checks that the country list still fills when the user's
 * citizenship points at a missing country. The third checks that leaving the wizard schedules a
 * reminder whose button reopens it.
 */
package mobi.dalderel.app.activity;

import static mobi.dalderel.app.activity.DispatcherActivityTest.assertOpens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseUser;

import mobi.dalderel.app.Backend;
import mobi.dalderel.app.R;
import mobi.dalderel.app.model.Country;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CompletedRegistrationActivityTest extends Backend {

    /**
     * Set by each test before the helpers are called, since they all read it.
     */
    CompletedRegistrationActivity activity;

    View page() {
        // Asks the pager's adapter for the item at the current index to reach the fragment on
        // screen, then returns that fragment's view.
        Fragment shown = (Fragment) activity.pagerAdapter.instantiateItem(activity.mViewPager, activity.mViewPager.getCurrentItem());
        return shown.getView();
    }

    /**
     * Fills a text field on the current page and presses the given menu item. Pages use different
     * items to move on: menu_next on the first page, pager_next or action_save later.
     */
    void answer(int field, String text, int next) {
        ((TextView) page().findViewById(field)).setText(text);
        shadowOf(activity).clickMenuItem(next);
    }

    void choose(int position, int next) {
        ((Spinner) page().findViewById(R.id.spinner_data)).setSelection(position);
        shadowOf(activity).clickMenuItem(next);
    }

    @Test
    public void eightAnswersReachTheSavedUser() throws Exception {
        ParseUser user = signUp();
        activity = Robolectric.buildActivity(CompletedRegistrationActivity.class).setup().get();
        // The answers go in page order: birth city, earlier places, citizenship, degree and
        // branch, work, social status, hobby and about-me.
        answer(R.id.etCity, "Kazan", R.id.menu_next);
        answer(R.id.et_answer, "Almaty, Astana", R.id.pager_next);
        Spinner countries = (Spinner) page().findViewById(R.id.mc_country);
        // The country list loads asynchronously, so the test waits for it before picking
        // Kazakhstan by its label.
        waitUntil(() -> countries.getCount() > 0);
        for (int i = 0; i < countries.getCount(); i++) {
            if ("Kazakhstan".equals(countries.getItemAtPosition(i).toString())) {
                countries.setSelection(i);
            }
        }
        shadowOf(activity).clickMenuItem(R.id.pager_next);
        ((TextView) page().findViewById(R.id.answer)).setText("Civil engineering");
        choose(3, R.id.action_save);
        answer(R.id.et_answer, "Bridges", R.id.pager_next);
        choose(2, R.id.action_save);
        answer(R.id.et_answer, "Horses", R.id.pager_next);
        answer(R.id.et_answer, "Calm and kind", R.id.pager_next);
        // The wizard finishes after its last page is saved, which is the signal that every answer
        // has been stored.
        waitUntil(() -> activity.isFinishing());

        JSONObject saved = server("users/" + user.getObjectId());
        assertEquals("Kazan", saved.getString("birth_city_place_id"));
        assertEquals("Almaty, Astana", saved.getString("old_locations"));
        // Citizenship is stored as a pointer, and the test checks the id of the country object
        // chosen in the list.
        assertEquals("countryKZ0", saved.getJSONObject("citizenship").getString("objectId"));
        assertEquals(3, saved.getInt("degree"));
        assertEquals("Civil engineering", saved.getString("branch"));
        assertEquals("Bridges", saved.getString("work"));
        assertEquals(2, saved.getInt("socialStatus"));
        assertEquals("Horses", saved.getString("hobby"));
        assertEquals("Calm and kind", saved.getString("about_me"));
    }

    @Test
    public void aCitizenshipThatCannotBeFetchedStillListsTheCountries() throws Exception {
        // The citizenship pointer names a country id that does not exist, so fetching it fails.
        signUp("citizenship", ParseObject.createWithoutData(Country.class, "noSuchCtry"));
        activity = Robolectric.buildActivity(CompletedRegistrationActivity.class).setup().get();
        answer(R.id.etCity, "Kazan", R.id.menu_next);
        answer(R.id.et_answer, "Almaty", R.id.pager_next);
        Spinner countries = (Spinner) page().findViewById(R.id.mc_country);
        // The test passes if the country list fills despite the failed fetch.
        waitUntil(() -> countries.getCount() > 0);
    }

    @Test
    public void leavingTheWizardRemindsTheUserWhoComesBack() throws Exception {
        signUp();
        activity = Robolectric.buildActivity(CompletedRegistrationActivity.class).setup().get();
        // Pressing back on the wizard schedules an alarm, fired below.
        activity.onBackPressed();
        Application application = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
        // Firing the alarm's PendingIntent and idling the main looper makes the app start the
        // reminder screen from the application context.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotifyInfoAboutYourselfActivity reminder = Robolectric.buildActivity(NotifyInfoAboutYourselfActivity.class,
                shadowOf(application).getNextStartedActivity()).setup().get();
        reminder.findViewById(R.id.btn_fill_info).performClick();
        assertOpens(CompletedRegistrationActivity.class, shadowOf(reminder).getNextStartedActivity());
        // After opening the wizard, the reminder screen finishes itself.
        assertTrue(reminder.isFinishing());
    }
}
