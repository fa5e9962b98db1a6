/*
 * Robolectric tests of the screen that stores the current user's vekil email address. The first
 * test reaches the screen from the main screen's navigation drawer. It checks that the trimmed
 * address is saved on the server's user record and that the drawer row then hides. The second test
 * opens the screen on its own and checks two failures, a blank address and a save the server
 * rejects. In both cases the screen stays open, shows its message and leaves nothing stored. The
 * unqualified server and waitUntil calls come from the inherited Backend base.
 */
package mobi.dalderel.app.activity;

import static mobi.dalderel.app.activity.MainScreen.tap;
import static mobi.dalderel.app.activity.MainScreen.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.parse.ParseUser;

import mobi.dalderel.app.Backend;
import mobi.dalderel.app.R;
import mobi.dalderel.app.settings.Prefs;
import mobi.dalderel.app.util.NavigationDrawerEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddVakilActivityTest extends Backend {

    /**
     * Builds the drawer adapter's view at the ADD_VEKIL position and returns its visibility. The
     * enum's ordinal doubles as the row index, so the row can be read without scrolling the list.
     */
    private static int vekilRow(MainActivity activity) {
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        return drawer.getAdapter().getView(NavigationDrawerEnum.ADD_VEKIL.ordinal(), null, drawer).getVisibility();
    }

    @Test
    public void vekilEmailIsStoredAndItsRowHides() throws Exception {
        ParseUser me = user("gender", 1);
        ActivityController<MainActivity> main = MainScreen.start();
        assertEquals(View.VISIBLE, vekilRow(main.get()));
        tap(main.get(), NavigationDrawerEnum.ADD_VEKIL);
        AddVakilActivity vakil = Robolectric.buildActivity(AddVakilActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();

        ((EditText) vakil.findViewById(R.id.emailField)).setText(" wali@example.com ");
        // The save is asynchronous, so the test polls for the activity finishing, which marks a
        // successful store.
        vakil.findViewById(R.id.confirm).performClick();
        waitUntil(vakil::isFinishing);
        // The address was typed with a space on each side; the stored value has none, so the
        // screen trims before saving.
        assertEquals("wali@example.com", server("users/" + me.getObjectId()).getString("vekilEmail"));
        // Pausing and resuming the main screen is what makes it re-read the state and hide the
        // drawer row.
        main.pause().resume();
        assertEquals(View.GONE, vekilRow(main.get()));
    }

    @Test
    public void emptyEmailAndAFailedSaveAreRefusedWithTheirMessages() throws Exception {
        ParseUser me = user("gender", 1);
        // Built without an intent, the screen runs standalone for the failure cases.
        AddVakilActivity vakil = Robolectric.buildActivity(AddVakilActivity.class).setup().get();
        ((EditText) vakil.findViewById(R.id.emailField)).setText("  ");
        vakil.findViewById(R.id.confirm).performClick();
        // An input of only spaces is treated as a bad address. The screen shows this fixed message
        // without finishing and leaves the confirm button usable.
        assertEquals("Адрес почты введён неправильно. Попробуйте ещё раз.", ShadowToast.getTextOfLatestToast());
        assertFalse(vakil.isFinishing());
        assertTrue(vakil.findViewById(R.id.confirm).isEnabled());
        assertFalse(server("users/" + me.getObjectId()).has("vekilEmail"));

        // Deleting the signed-in user on the server makes the next save fail.
        me.delete();
        ((EditText) vakil.findViewById(R.id.emailField)).setText("wali@example.com");
        vakil.findViewById(R.id.confirm).performClick();
        // The button is re-enabled once the failed save returns, so its state is the signal to
        // wait on.
        waitUntil(() -> vakil.findViewById(R.id.confirm).isEnabled());
        assertEquals(vakil.getString(R.string.error_send_information_to_the_server), ShadowToast.getTextOfLatestToast());
        assertFalse(vakil.isFinishing());
        // A failed save must not set the local flag that records a vekil as added.
        assertFalse(new Prefs().isAddedVekil());
    }
}
