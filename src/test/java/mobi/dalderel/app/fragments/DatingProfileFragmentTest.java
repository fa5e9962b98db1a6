/*
 * Robolectric tests of the read-only dating profile, reached in two ways: the user's own profile
 * through the drawer's MY_PROFILE item and tv_dating_form, and another user's profile through
 * ProfileActivity.startFromChat. DatingProfileFragment fills llFirstBlock and llSecondBlock
 * asynchronously with title and value TextViews, so each test waits for children beyond the first
 * before reading pairs by index. Another user's dating profile link only gets a click listener
 * when an Access row with profile access exists from that user to the viewer.
 */
package mobi.dalderel.app.fragments;

import static mobi.dalderel.app.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseUser;

import mobi.dalderel.app.Dating;
import mobi.dalderel.app.R;
import mobi.dalderel.app.activity.DatingProfileActivity;
import mobi.dalderel.app.activity.MainActivity;
import mobi.dalderel.app.activity.ProfileActivity;
import mobi.dalderel.app.model.Access;
import mobi.dalderel.app.util.NavigationDrawerEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatingProfileFragmentTest {

    /**
     * Casts the child to TextView, so it throws ClassCastException if the child at that index is
     * some other kind of view.
     */
    static String text(LinearLayout block, int child) {
        return ((TextView) block.getChildAt(child)).getText().toString();
    }

    @Test
    public void myProfileShowsTitledAnswersAndEdits() throws Exception {
        Dating.complete(1, "Karim");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, NavigationDrawerEnum.MY_PROFILE.ordinal(), 0);
        shadowOf(main.getMainLooper()).idle();
        main.findViewById(R.id.tv_dating_form).performClick();

        DatingProfileActivity host = Robolectric.buildActivity(DatingProfileActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        DatingProfileFragment profile = (DatingProfileFragment) host.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        LinearLayout first = profile.llFirstBlock;
        // The block gets its answer rows after loading, so this waits until there is more than the
        // first child.
        waitUntil(() -> first.getChildCount() > 1);
        // Children 1 and 2 are the height title and its value; the value formats 175 with
        // height_spinner_2_parts.
        assertEquals(host.getString(R.string.dating_height) + host.getString(R.string.height_spinner_2_parts, 175),
                text(first, 1) + text(first, 2));
        // a man's spouse questions name the wife
        assertTrue(text(profile.llSecondBlock, 3).contains("wife"));

        // The edit menu item swaps the content frame to the editable form.
        shadowOf(host).clickMenuItem(R.id.action_edit_dating);
        shadowOf(host.getMainLooper()).idle();
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DatingFormFragment);
    }

    @Test
    public void anotherUsersOpensOnlyWithProfileAccess() throws Exception {
        ParseUser closed = Dating.complete(2, "Leila");
        ParseUser open = Dating.complete(2, "Aisha");
        ParseUser me = Dating.complete(1, "Karim");
        // The grant goes from open to me. It is saved while signed in as open, and the test then
        // signs back in as me to view the profiles.
        Access access = new Access(open, me);
        access.setProfileAccess(true);
        ParseUser.logIn(open.getUsername(), "secret");
        access.save();
        ParseUser.logIn(me.getUsername(), "secret");

        ProfileActivity other = profileFromChat(closed);
        // Without a grant, the dating profile link is left without a click listener.
        assertFalse(other.findViewById(R.id.tv_datingProfile).hasOnClickListeners());

        ProfileActivity granted = profileFromChat(open);
        granted.findViewById(R.id.tv_datingProfile).performClick();
        shadowOf(granted.getMainLooper()).idle();
        LinearLayout first = ((DatingProfileFragment) granted.getSupportFragmentManager()
                .findFragmentById(R.id.fl_container)).llFirstBlock;
        waitUntil(() -> first.getChildCount() > 1);
        // In the granted profile, children 5 and 6 hold the work title and "Lawyer, Court".
        assertEquals(granted.getString(R.string.complete_reg_title_work) + "Lawyer, Court", text(first, 5) + text(first, 6));
    }

    /**
     * Starts ProfileActivity from a plain host activity, as a chat screen would. It then waits
     * until the profile name has loaded, so the links are set up before the caller checks them.
     */
    static ProfileActivity profileFromChat(ParseUser user) throws Exception {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        ProfileActivity.startFromChat(chat, user.getObjectId(), true);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        waitUntil(() -> ((TextView) profile.findViewById(R.id.tv_profileName)).getText().length() > 0);
        return profile;
    }
}
