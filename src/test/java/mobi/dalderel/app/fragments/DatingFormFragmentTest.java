/*
 * Robolectric tests that drive the dating questionnaire from the home screen and check what
 * reaches the backend. openForm clicks the home button, builds DatingProfileActivity from the
 * started intent and keeps its controller in the static hostController. The other helpers act on
 * the widgets that the form's pages attach later: type fills text fields, Dating.pick checks radio
 * buttons, and bound waits for a page's button. Each test fills the first page and saves, then
 * fills the second page and saves. It then reads the user row through server(), the completion
 * flag in the registration_comp_prefs preferences keyed by the user's objectId, or the latest
 * alert dialog.
 */
package mobi.dalderel.app.fragments;

import static mobi.dalderel.app.Backend.server;
import static mobi.dalderel.app.Backend.signUp;
import static mobi.dalderel.app.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.Map;

import mobi.dalderel.app.Dating;
import mobi.dalderel.app.R;
import mobi.dalderel.app.activity.DatingDisclaimerActivity;
import mobi.dalderel.app.activity.DatingProfileActivity;
import mobi.dalderel.app.activity.MainActivity;
import mobi.dalderel.app.activity.PremiumMatchingActivity;
import mobi.dalderel.app.activity.PremiumMatchingResultsActivity;
import mobi.dalderel.app.model.Religion;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DatingFormFragmentTest {

    /**
     * Takes alternating view id and text pairs, so texts must have even length with an Integer at
     * each even index and a String after it. An odd count throws ArrayIndexOutOfBoundsException,
     * and a wrong type throws ClassCastException.
     */
    static void type(View root, Object... texts) {
        for (int i = 0; i < texts.length; i += 2) {
            ((EditText) root.findViewById((Integer) texts[i])).setText((String) texts[i + 1]);
        }
    }

    /**
     * Form pages attach their buttons after the activity is set up, so this waits until the button
     * exists and has a listener. A click made earlier would do nothing and the test would hang
     * later instead.
     */
    static View bound(Activity host, int button) throws Exception {
        waitUntil(() -> host.findViewById(button) != null && host.findViewById(button).hasOnClickListeners());
        return host.findViewById(button);
    }

    /**
     * Overwritten by every openForm call, so it always holds the most recently opened form; the
     * search-screen test recreates it.
     */
    static ActivityController<DatingProfileActivity> hostController;

    /**
     * setup() runs create, start and resume, so the returned activity has already shown its first
     * fragment and may have started the disclaimer.
     */
    static DatingProfileActivity openForm(MainActivity main) {
        main.findViewById(R.id.fragment_main_btn_set_matching).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        hostController = Robolectric.buildActivity(DatingProfileActivity.class, intent).setup();
        return hostController.get();
    }

    /**
     * Throws NullPointerException if no alert dialog has been shown yet, so call it only after an
     * action that shows one.
     */
    static String latestMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void homeOpensTheFormWhosePartsAreSaved() throws Exception {
        // Gender 1 is the case that the spouse-label check below treats as a man.
        ParseUser user = signUp("gender", 1, "firstName", "Karim",
                "religion_id", ParseObject.createWithoutData(Religion.class, "relSunni00"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DatingProfileActivity host = openForm(main);
        // On a user's first visit the form starts the disclaimer screen on top of itself.
        assertEquals(DatingDisclaimerActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        View form = host.findViewById(R.id.btnDatingSave).getRootView();
        // Waits for the form to finish setting up, because spinner and radio choices made before
        // that would not stick.
        waitUntil(() -> form.findViewById(R.id.llInMarriageRightNow).getVisibility() == View.VISIBLE);
        ((Spinner) form.findViewById(R.id.dating_height_spinner)).setSelection(41);
        // Spinner position 41 displays "180 cm (5'11)", and the saved height checked at the end is
        // 180.
        assertEquals("180 cm (5'11)", ((Spinner) form.findViewById(R.id.dating_height_spinner)).getSelectedItem());
        ((Spinner) form.findViewById(R.id.dating_education_spinner)).setSelection(3);
        type(form, R.id.etEduInfo, "Physics", R.id.etWorkInfo, "Engineer", R.id.etSchoolCollegeInfo, "School 5",
                R.id.etCurrentWorkInfo, "Plant");
        // Pairs of radio group id and child index; rgCurrentMarriage index 1 and rgMarriageBefore
        // index 1 are saved as in_marriage 1 and was_in_marriage 1.
        Dating.pick(form, R.id.rgNumberOfChildren, 1, R.id.rgCurrentMarriage, 1, R.id.rgMarriageBefore, 1, R.id.rgLiveWith, 2,
                R.id.rgFinances, 1, R.id.rgMoveOut, 0, R.id.rgTakeSpouseReligion, 1);
        form.findViewById(R.id.btnDatingSave).performClick();

        // Saving the first page replaces it with the second page, whose btnSave is wired
        // asynchronously.
        View save = bound(host, R.id.btnSave);
        // a man is asked about his wife
        assertTrue(((TextView) save.getRootView().findViewById(R.id.tvSpouseNationalityLabel)).getText().toString().contains("wife"));
        Dating.pick(save.getRootView(), R.id.rgReligion, 1, R.id.rgSpouseNationality, 1, R.id.rgSpouseCountry, 1, R.id.rgSpouseCultureLevel, 1,
                R.id.rgSpouseWelfareWomen, 1, R.id.rgSpouseEduWomen, 1, R.id.rgSpouseKids, 1, R.id.rgSpouseMarriage, 1,
                R.id.rgSpouseHeight, 1);
        save.performClick();
        // A completed second page moves the content frame on to DatingSearchFragment.
        waitUntil(() -> host.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DatingSearchFragment);

        // Completion is remembered on the device under the user's objectId, defaulting to false.
        assertTrue(host.getSharedPreferences("mobi.dalderel.app.registration_comp_prefs", 0).getBoolean(user.getObjectId(), false));
        JSONObject saved = server("classes/_User/" + user.getObjectId());
        // Joins five fields into one string so that a single assertion covers them: height 180
        // from the spinner, the two marriage answers, branch taken from etEduInfo ("Physics"), and
        // spouse_height 1 from rgSpouseHeight index 1.
        assertEquals("180 1 1 Physics 1", saved.getInt("height") + " " + saved.getInt("in_marriage") + " "
                + saved.getInt("was_in_marriage") + " " + saved.getString("branch") + " " + saved.getInt("spouse_height"));
    }

    @Test
    public void unansweredIsRefusedAndTheDisclaimerShowsOnce() throws Exception {
        // Gender 2 gives the first page a different question set, including rgReadyToBeSecond.
        ParseUser user = signUp("gender", 2, "firstName", "Aisha", "branch", "Law");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DatingProfileActivity host = openForm(main);
        assertEquals(DatingDisclaimerActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        View form = host.findViewById(R.id.btnDatingSave).getRootView();
        ((Spinner) form.findViewById(R.id.dating_height_spinner)).setSelection(21);
        type(form, R.id.etSchoolCollegeInfo, "School 5", R.id.etCurrentWorkInfo, "Clinic");
        // rgMoveOut is deliberately left unanswered, so saving must be refused.
        Dating.pick(form, R.id.rgNumberOfChildren, 0, R.id.rgMarriageBefore, 1, R.id.rgReadyToBeSecond, 2, R.id.rgLiveWith, 0,
                R.id.rgFinances, 0, R.id.rgTakeSpouseReligion, 0);
        form.findViewById(R.id.btnDatingSave).performClick();

        // The refusal is shown as an alert with the fill-out-fields message.
        assertEquals(host.getString(R.string.dating_validation_fillOutFields), latestMessage());
        // Even a refused save sends the given answers; the test waits until take_spouse_religion
        // appears on the server.
        waitUntil(() -> server("classes/_User/" + user.getObjectId()).has("take_spouse_religion"));
        // Runs the pending main-looper work so that any fragment transaction would already have
        // happened before the frame is checked.
        shadowOf(host.getMainLooper()).idle();
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DatingFormFragment);
        // The unanswered move-out question is marked with the error "!".
        assertEquals("!", ((TextView) form.findViewById(R.id.dating_move_out)).getError());

        host.finish();
        // A second opening after the first visit starts no disclaimer.
        assertNull(shadowOf(openForm(main)).getNextStartedActivity());
    }

    /**
     * Index of the checked button among the group's children. With nothing checked,
     * getCheckedRadioButtonId is NO_ID, findViewById gives null and indexOfChild gives -1.
     */
    static int checked(RadioGroup group) {
        return group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));
    }

    @Test
    public void formCompletionOpensTheSearchWhoseAnswersAreSentAndKept() throws Exception {
        Dating.complete(1, "Karim");
        // Clears every stored completion flag so that the run starts without one.
        RuntimeEnvironment.getApplication().getSharedPreferences("mobi.dalderel.app.registration_comp_prefs", 0).edit().clear().commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DatingProfileActivity host = openForm(main);
        // Consumes the disclaimer intent, so that the later getNextStartedActivity call returns
        // the results screen.
        shadowOf(host).getNextStartedActivity();
        waitUntil(() -> host.findViewById(R.id.llInMarriageRightNow).getVisibility() == View.VISIBLE);
        // Both pages are saved unchanged, using the answers that Dating.complete already stored.
        host.findViewById(R.id.btnDatingSave).performClick();
        bound(host, R.id.btnSave).performClick();
        bound(host, R.id.btn_save_search_param);

        DatingSearchFragment search = (DatingSearchFragment) host.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        View root = search.getView();
        root.findViewById(R.id.tv_age_search).performClick();
        shadowOf(host.getMainLooper()).idle();
        // The age picker is shown as a child dialog fragment tagged "dlg"; the looper idle above
        // lets it attach.
        NumberPickerDialogFragment picker = (NumberPickerDialogFragment) search.getChildFragmentManager().findFragmentByTag("dlg");
        // Picker values 0 and 44 lead to age_ni 1 in the query checked below.
        picker.npFrom.setValue(0);
        picker.npTo.setValue(44);
        picker.tvDone.performClick();
        Dating.pick(root, R.id.rg_spouse_religion, 1, R.id.rg_spouse_nationality, 0);
        root.findViewById(R.id.btn_save_search_param).performClick();

        Intent results = shadowOf(host).getNextStartedActivity();
        assertEquals(PremiumMatchingResultsActivity.class.getName(), results.getComponent().getClassName());
        // The results screen gets the search as a serialized map whose "q" entry holds the query
        // fields.
        Map<?, ?> q = (Map<?, ?>) ((Map<?, ?>) results.getSerializableExtra("jsonObj")).get("q");
        assertEquals(1, q.get("age_ni"));
        assertEquals(1, q.get("religion_index"));

        main.findViewById(R.id.fragment_main_btn_extended_search).performClick();
        Activity extended = Robolectric.buildActivity(PremiumMatchingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The extended search screen restores the choices made on the search page: religion child
        // 1 and nationality child 0.
        assertEquals(1, checked((RadioGroup) extended.findViewById(R.id.rg_spouse_religion)));
        assertEquals(0, checked((RadioGroup) extended.findViewById(R.id.rg_spouse_nationality)));
        extended.findViewById(R.id.tv_height).performClick();
        shadowOf(host.getMainLooper()).idle();
        NumberPickerDialogFragment heights = (NumberPickerDialogFragment) ((PremiumMatchingActivity) extended)
                .getSupportFragmentManager().findFragmentByTag("dlg");
        // In the extended screen's height picker, displayed value 30 is "169 cm (5'7)".
        assertEquals("169 cm (5'7)", heights.npFrom.getDisplayedValues()[30]);

        // a search screen whose user can no longer be refreshed still sets up from the cached one
        ParseUser.getCurrentUser().delete();
        // Recreating the activity after the user was deleted sets the search page up again; bound
        // hangs if its save button is never wired.
        hostController.recreate();
        bound(hostController.get(), R.id.btn_save_search_param);
    }

    @Test
    public void failedSavesCloseTheProgressAndSayTheAnswersWereNotSent() throws Exception {
        Dating.complete(1, "Karim");
        RuntimeEnvironment.getApplication().getSharedPreferences("mobi.dalderel.app.registration_comp_prefs", 0).edit().clear().commit();
        DatingProfileActivity host = openForm(Robolectric.buildActivity(MainActivity.class).setup().get());
        waitUntil(() -> host.findViewById(R.id.llInMarriageRightNow).getVisibility() == View.VISIBLE);
        host.findViewById(R.id.btnDatingSave).performClick();
        View save = bound(host, R.id.btnSave);
        // Deleting the signed-in user makes every following save fail on the server.
        ParseUser.getCurrentUser().delete();
        save.performClick();
        // progressDialog is a static field, and a failed save must still dismiss it before the
        // error is shown.
        waitUntil(() -> !DatingFormSecondFragment.progressDialog.isShowing());
        assertEquals(host.getString(R.string.error_send_information_to_the_server), latestMessage());

        // Back returns to the first page, whose own save must fail the same way.
        host.onBackPressed();
        bound(host, R.id.btnDatingSave).performClick();
        waitUntil(() -> !DatingFormFragment.progressDialog.isShowing());
        assertEquals(host.getString(R.string.error_send_information_to_the_server), latestMessage());
    }
}
