/*
 * Tests the prompt shown when the current user opens another user from the rating list without
 * having filled in a dating form. "Not right now" opens the other user's dating profile with state
 * -2. "Fill now" restarts the main screen in a cleared new task, and the main screen then opens
 * the current user's own dating form. That form opens once only, not again when the main screen is
 * recreated.
 */
package mobi.dalderel.app.activity;

import static mobi.dalderel.app.activity.MainScreen.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.parse.ParseUser;

import mobi.dalderel.app.Backend;
import mobi.dalderel.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AskToFillDatingFormActivityTest extends Backend {

    @Test
    public void laterShowsTheirProfileAndFillNowOpensOwnFormOverMain() throws Exception {
        // The other user is created first and `me` second. The form that opens later carries
        // `me`'s id, so the user created last is the current one.
        ParseUser other = user("gender", 2);
        ParseUser me = user("gender", 1);
        // As the rating list starts it for a tapped user.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AskToFillDatingFormActivity.class)
                .putExtra("objectId", other.getObjectId());
        AskToFillDatingFormActivity ask = Robolectric.buildActivity(AskToFillDatingFormActivity.class, intent).setup().get();

        ask.findViewById(R.id.not_right_now).performClick();
        Intent profile = shadowOf(ask).getNextStartedActivity();
        assertEquals(DatingProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(other.getObjectId(), profile.getStringExtra("user_id"));
        assertEquals(-2, profile.getIntExtra("state", 0));

        ask.findViewById(R.id.fill_dating_profile).performClick();
        Intent main = shadowOf(ask).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Both flags, and only these, must be set so the main screen replaces the whole back
        // stack.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, main.getFlags());
        // Building the main screen from the prompt's intent is what makes it start the form on
        // creation.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent form = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(DatingProfileActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(me.getObjectId(), form.getStringExtra("user_id"));
        // Turning the screen does not open the form again.
        controller.recreate();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
