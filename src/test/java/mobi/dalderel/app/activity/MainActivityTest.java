/*
 * Tests MainActivity's navigation drawer and home screen for a user set up through MainScreen. The
 * drawer is checked row by row: each row's title, the fragment class and tag it puts in
 * content_frame, the action bar title, the gender argument given to the rating lists, and the rows
 * that start an activity or nothing. Other tests check that stored promo-code and vekil flags hide
 * both rows, and that an OK result from the dating form switches home from the settings prompt to
 * the matching block once the completion flag is stored.
 */
package mobi.dalderel.app.activity;

import static mobi.dalderel.app.activity.MainScreen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseUser;

import mobi.dalderel.app.Backend;
import mobi.dalderel.app.R;
import mobi.dalderel.app.fragments.ChatListFragment;
import mobi.dalderel.app.fragments.MainFragment;
import mobi.dalderel.app.fragments.ProfileListFragment;
import mobi.dalderel.app.fragments.RatingListFragment;
import mobi.dalderel.app.fragments.TestListFragment;
import mobi.dalderel.app.settings.Prefs;
import mobi.dalderel.app.util.NavigationDrawerEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends Backend {

    /**
     * The fragment is looked up by container id; both its tag and the action bar title must equal
     * the row's title string.
     */
    private static void assertScreen(MainActivity activity, NavigationDrawerEnum row, Class<?> screen) {
        Fragment fragment = tap(activity, row);
        String title = activity.getString(row.getTitle());
        assertSame(screen, fragment.getClass());
        assertEquals(title, fragment.getTag());
        assertEquals(title, activity.getSupportActionBar().getTitle());
    }

    @Test
    public void drawerRowsOpenTheirScreens() throws Exception {
        MainScreen.user("gender", 1);
        MainActivity activity = MainScreen.start().get();
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        for (NavigationDrawerEnum row : NavigationDrawerEnum.values()) {
            // Row views are built straight from the adapter at each ordinal, so the drawer's order
            // must follow the enum's order.
            View view = drawer.getAdapter().getView(row.ordinal(), null, drawer);
            assertEquals(activity.getString(row.getTitle()), ((TextView) view.findViewById(R.id.item_title)).getText().toString());
        }
        assertScreen(activity, NavigationDrawerEnum.MESSAGES, ChatListFragment.class);
        assertScreen(activity, NavigationDrawerEnum.MY_PROFILE, ProfileListFragment.class);
        assertScreen(activity, NavigationDrawerEnum.TESTS, TestListFragment.class);
        assertScreen(activity, NavigationDrawerEnum.BRIDES, RatingListFragment.class);
        // For this gender-1 user BRIDES passes gender 2, and GROOMS passes 1 below.
        assertEquals(2, activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getArguments().getInt("gender"));
        assertScreen(activity, NavigationDrawerEnum.GROOMS, RatingListFragment.class);
        assertEquals(1, activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getArguments().getInt("gender"));
        assertScreen(activity, NavigationDrawerEnum.HOME, MainFragment.class);
        // The feed row is tried with the feed (its own issue); the promo code row has no screen.
        tap(activity, NavigationDrawerEnum.PROMO_CODE);
        // Tapping PROMO_CODE starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        tap(activity, NavigationDrawerEnum.ADD_VEKIL);
        assertEquals(AddVakilActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void usedPromoAndAddedVekilHideTheirRowsTogether() throws Exception {
        MainScreen.user("gender", 1);
        // Both flags are stored before start, so the drawer is built with them already set.
        new Prefs().setPromoCodeUsed(true);
        new Prefs().setAddedVekil(true);
        MainActivity activity = MainScreen.start().get();
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        View promo = drawer.getAdapter().getView(NavigationDrawerEnum.PROMO_CODE.ordinal(), null, drawer);
        View vekil = drawer.getAdapter().getView(NavigationDrawerEnum.ADD_VEKIL.ordinal(), null, drawer);
        assertEquals(View.GONE, promo.getVisibility());
        assertEquals(View.GONE, vekil.getVisibility());
        // The two hidden rows must still be separate view objects.
        assertNotSame(promo, vekil);
    }

    @Test
    public void completedDatingFormShowsTodaysMatchesAtHome() throws Exception {
        ParseUser user = MainScreen.user("gender", 1);
        MainActivity activity = MainScreen.start().get();
        // Before the form is filled in, home shows the settings prompt and not the matching block.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_main_rl_matching_settings).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_main_rl_matching_block).getVisibility());

        activity.findViewById(R.id.fragment_main_btn_set_matching).performClick();
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(DatingProfileActivity.class.getName(), form.getComponent().getClassName());
        // The form receives the current user's id under user_id.
        assertEquals(user.getObjectId(), form.getStringExtra("user_id"));
        // The dating form, once complete, sets the user's flag and answers OK.
        activity.getSharedPreferences("mobi.dalderel.app.registration_comp_prefs", Context.MODE_PRIVATE)
                .edit().putBoolean(user.getObjectId(), true).commit();
        // The flag is stored before the result arrives, so home sees the completed state when it
        // handles the result.
        shadowOf(activity).receiveResult(form, Activity.RESULT_OK, null);
        // Runs the main looper's pending work so the home views reflect the result before they are
        // checked.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_main_rl_matching_block).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_main_rl_matching_settings).getVisibility());
    }
}
