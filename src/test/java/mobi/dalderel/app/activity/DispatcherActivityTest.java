/*
 * Checks where DispatcherActivity sends the user. While nobody is logged in it opens the sign-up
 * or login screen, and it opens the avatar step until registration is marked complete on the
 * device. After that it opens MainActivity, and notification extras either put
 * MatchingResultsActivity on top of it or open the messages screen. The static helpers
 * assertOpens, next and route are shared with other activity tests.
 */
package mobi.dalderel.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import mobi.dalderel.app.Backend;
import mobi.dalderel.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DispatcherActivityTest extends Backend {

    public static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** The next screen the activity starts, once it starts one. */
    public static Intent next(Activity activity) throws Exception {
        // Routing may happen after setup returns, so the test peeks without consuming until an
        // intent shows up, then takes it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static Activity route(Intent intent) {
        return Robolectric.buildActivity(DispatcherActivity.class, intent).setup().get();
    }

    /**
     * Signs up with an about_me answer, then sets the on-device completion flag the way MainScreen
     * does.
     */
    static void registered() throws Exception {
        signUp("about_me", "Salam");
        MainScreen.registered();
    }

    @Test
    public void launcherOpensWelcomeWhileNobodyIsLoggedIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertOpens(DispatcherActivity.class, launcher);
        assertOpens(SignUpOrLoginActivity.class, next(route(launcher)));
    }

    @Test
    public void loggedInUserGoesToAvatarUntilRegistrationIsComplete() throws Exception {
        // A signed-up user without the completion flag still goes to the avatar step.
        signUp();
        assertOpens(AvatarActivity.class, next(route(new Intent())));
        registered();
        assertOpens(MainActivity.class, next(route(new Intent())));
    }

    @Test
    public void matchingNotificationOpensMatchesOverMain() throws Exception {
        registered();
        Activity dispatcher = route(new Intent().putExtra("from_matching", true));
        // the last started is on top
        assertOpens(MatchingResultsActivity.class, next(dispatcher));
        assertOpens(MainActivity.class, next(dispatcher));
    }

    @Test
    public void chatNotificationOpensMessages() throws Exception {
        registered();
        // The notification extra is carried on the intent for MainActivity, so that activity is
        // built from it here.
        Intent main = next(route(new Intent().putExtra("from_notification", true)));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        String messages = activity.getString(R.string.messages);
        // The messages fragment is added after setup, so the test waits for its tag before reading
        // the title.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(messages) != null);
        assertEquals(messages, activity.getSupportActionBar().getTitle());
    }
}
