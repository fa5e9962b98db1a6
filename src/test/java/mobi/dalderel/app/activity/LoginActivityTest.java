/*
 * Tests LoginActivity against the backend. With the right password the user is sent back through
 * DispatcherActivity and becomes the current user. With a wrong one a toast shows the server's
 * message, nothing is started and nobody is logged in.
 */
package mobi.dalderel.app.activity;

import static mobi.dalderel.app.activity.DispatcherActivityTest.assertOpens;
import static mobi.dalderel.app.activity.DispatcherActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.parse.ParseUser;

import mobi.dalderel.app.Backend;
import mobi.dalderel.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends Backend {

    /**
     * Fills the email field with the user's username and presses log in; it returns at once,
     * without waiting for the server.
     */
    static LoginActivity logIn(ParseUser user, String password) {
        // Logging out first means any current user afterwards can only come from this login.
        ParseUser.logOut();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.et_email)).setText(user.getUsername());
        ((TextView) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_log_in).performClick();
        return activity;
    }

    @Test
    public void registeredUserLogsInAndIsRoutedAgain() throws Exception {
        ParseUser user = signUp();
        // A successful login reopens the dispatcher rather than a screen of its own.
        assertOpens(DispatcherActivity.class, next(logIn(user, "secret")));
        assertEquals(user.getObjectId(), ParseUser.getCurrentUser().getObjectId());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStays() throws Exception {
        LoginActivity activity = logIn(signUp(), "wrong");
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        // The server's error text is formatted into the login_failed string.
        assertEquals(activity.getString(R.string.login_failed, "Invalid username/password."), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertNull(ParseUser.getCurrentUser());
    }
}
