/*
 * Runs the profile edit round trip. The editor is opened from the user's own profile and a blank
 * name is refused. Changed fields are then saved to the server, and the profile shows them once
 * the editor's result is delivered back.
 */
package mobi.dalderel.app.activity;

import static mobi.dalderel.app.fragments.ProfileFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.parse.ParseUser;

import mobi.dalderel.app.Backend;
import mobi.dalderel.app.R;
import mobi.dalderel.app.fragments.ProfileFragmentTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest extends Backend {

    @Test
    public void editedProfileIsSavedAndShownOnReturn() throws Exception {
        ParseUser user = ProfileFragmentTest.registeredUser("fullName", "Amina K", "hobby", "Books");
        ProfileActivity profile = ProfileFragmentTest.ownProfile();
        profile.findViewById(R.id.tv_editProfile).performClick();
        Intent edit = shadowOf(profile).getNextStartedActivity();
        EditProfileActivity editor = Robolectric.buildActivity(EditProfileActivity.class, edit).setup().get();
        EditText name = (EditText) editor.findViewById(R.id.et_name);
        assertEquals("Amina K", name.getText().toString());

        // A single space counts as a blank name: the field gets the error and the editor stays
        // open.
        name.setText(" ");
        editor.findViewById(R.id.btnSave).performClick();
        assertEquals(editor.getString(R.string.edit_profile_name_required), name.getError());
        assertFalse(editor.isFinishing());

        name.setText("Amina Karimova");
        ((EditText) editor.findViewById(R.id.et_work)).setText("Doctor");
        ((EditText) editor.findViewById(R.id.et_hobby)).setText("");
        ((Spinner) editor.findViewById(R.id.sp_degree)).setSelection(5);
        // Hobby is cleared and degree index 5 is chosen before saving.
        editor.findViewById(R.id.btnSave).performClick();
        waitUntil(editor::isFinishing);
        JSONObject saved = server("users/" + user.getObjectId());
        // The fields are joined into one string so a single assert shows all of them; the cleared
        // hobby is removed from the server row, so has("hobby") is false.
        assertEquals("Amina Karimova|Doctor|5|false", saved.getString("fullName") + "|" + saved.getString("work")
                + "|" + saved.getInt("degree") + "|" + saved.has("hobby"));

        // Hands the editor's result code back to the profile, which then shows the new values.
        shadowOf(profile).receiveResult(edit, shadowOf(editor).getResultCode(), null);
        waitUntil(() -> text(profile, R.id.tv_profileName).equals("Amina Karimova"));
        // Degree index 5 is displayed as "Master's degree".
        assertEquals("Doctor|Master's degree", text(profile, R.id.tv_profession) + "|" + text(profile, R.id.tv_education));
        // An empty hobby hides its row entirely.
        assertEquals(View.GONE, profile.findViewById(R.id.tv_hobby).getVisibility());
    }
}
