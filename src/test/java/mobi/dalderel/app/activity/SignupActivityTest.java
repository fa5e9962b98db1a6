/*
 * Tests the registration form, SignupActivity, filled either by hand or from a VK profile passed
 * as intent extras. fillAccount supplies an e-mail, a password and a city from the suggestion
 * list, then presses sign up. Success is shown by AvatarActivity starting, after which the stored
 * user and VK rows are read back through the server's REST API. Each failure must leave the form
 * open with a toast and nothing created.
 */
package mobi.dalderel.app.activity;

import static mobi.dalderel.app.activity.DispatcherActivityTest.assertOpens;
import static mobi.dalderel.app.activity.DispatcherActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.sociallib.app.sample.SocialType;
import com.parse.ParseUser;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.UUID;

import mobi.dalderel.app.Backend;
import mobi.dalderel.app.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest extends Backend {

    /**
     * A new address for each test instance, so a sign-up never meets a username left by another
     * run; takenEmailShowsTheErrorAndStays registers this same address first on purpose.
     */
    final String email = "s" + UUID.randomUUID().toString().substring(0, 12) + "@example.com";
    /**
     * Random, so each run's VK row can be found by its socialId alone.
     */
    final String vkId = UUID.randomUUID().toString();

    static void type(SignupActivity activity, int field, String text) {
        ((TextView) activity.findViewById(field)).setText(text);
    }

    /** The form as a VK profile fills it. */
    SignupActivity fromVk(String lastName) {
        // social_type carries the enum's ordinal. bdate is in day.month.year form, and gender is
        // given as 2.
        Intent intent = new Intent().putExtra("social_type", SocialType.VK.ordinal()).putExtra("user_id", vkId)
                .putExtra("first_name", "Aisha").putExtra("last_name", lastName).putExtra("gender", 2).putExtra("bdate", "5.3.1995");
        return Robolectric.buildActivity(SignupActivity.class, intent).setup().get();
    }

    /** Fills what a social profile doesn't give: e-mail, password and the city from its list. */
    void fillAccount(SignupActivity activity) throws Exception {
        type(activity, R.id.et_email, email);
        type(activity, R.id.et_password, "secret");
        AutoCompleteTextView city = (AutoCompleteTextView) activity.findViewById(R.id.actv_city);
        city.setText("Almaty");
        // Advances the main looper one second after typing so the city lookup can run, then waits
        // for suggestions. No suggestion is clicked, yet a city_place_id is expected to be stored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> city.getAdapter().getCount() > 0);
        activity.findViewById(R.id.btn_sign_up).performClick();
    }

    @Test
    public void emailSignUpCreatesTheUserThenTheAvatarStep() throws Exception {
        SignupActivity activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
        type(activity, R.id.et_first_name, "Zarina");
        type(activity, R.id.et_last_name, "Akhmetova");
        ((Spinner) activity.findViewById(R.id.sp_gender)).setSelection(2);
        activity.findViewById(R.id.tv_birth_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 3 is April and the stored date must start with
        // 1996-04-09.
        picker.updateDate(1996, 3, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        fillAccount(activity);
        assertOpens(AvatarActivity.class, next(activity));

        JSONObject user = server("users/" + ParseUser.getCurrentUser().getObjectId());
        assertEquals(email, user.getString("username"));
        assertEquals("Zarina Akhmetova", user.getString("fullName"));
        assertEquals(2, user.getInt("gender"));
        assertTrue(user.getJSONObject("dateOfBirth").getString("iso").startsWith("1996-04-09"));
        assertEquals("ChIJchcVG6MOwUxOVHMWndqNCIE", user.getString("city_place_id"));
        // The country id stored with the Almaty city must equal the KAZAKHSTAN id that the welcome
        // counter filters on.
        assertEquals(SignUpOrLoginActivityTest.KAZAKHSTAN, user.getString("country_place_id"));
        // the welcome counter and the other users' screens read it
        assertTrue(user.getJSONObject("ACL").getJSONObject("*").getBoolean("read"));
    }

    @Test
    public void vkSignUpIsPrefilledAndSavesTheVkRow() throws Exception {
        SignupActivity activity = fromVk("Nurieva");
        assertEquals("Aisha", ((TextView) activity.findViewById(R.id.et_first_name)).getText().toString());
        fillAccount(activity);
        assertOpens(AvatarActivity.class, next(activity));

        String where = URLEncoder.encode("{\"socialId\":\"" + vkId + "\"}", "UTF-8");
        // The VK row is looked up by socialId, and only the first result is read.
        JSONObject row = server("classes/VK?where=" + where).getJSONArray("results").getJSONObject(0);
        assertEquals(email, row.getString("email"));
        // The row keeps the e-mail and the password as typed; vkAccountWithItsRowLogsIn builds a
        // row of this same shape to log in.
        assertEquals("secret", row.getString("password"));
    }

    @Test
    public void emptyFieldIsRefused() throws Exception {
        // A null last name leaves that field empty, so pressing sign up must only show the
        // fill-in-all-fields toast, with no next screen and no signed-in user.
        SignupActivity activity = fromVk(null);
        fillAccount(activity);
        assertEquals(activity.getString(R.string.fill_in_all_fields), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ParseUser.getCurrentUser());
    }

    @Test
    public void takenEmailShowsTheErrorAndStays() throws Exception {
        // Registers the same e-mail first and signs out, so the form's sign-up meets an existing
        // username and the server's message appears inside the signup_failed text.
        signUp("username", email);
        ParseUser.logOut();
        SignupActivity activity = fromVk("Nurieva");
        fillAccount(activity);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.signup_failed, "Account already exists for this username."), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
