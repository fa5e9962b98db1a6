/*
 * Tests the welcome screen, SignUpOrLoginActivity: its counter of users from the device's country,
 * its dialog for adding another account, and its offline check. The device's location comes from a
 * simulated GPS location and from KazakhGeocoder, which the Config annotation installs for every
 * Geocoder in these tests. count asks the server's REST API for the numbers the counter should add
 * to its base figures.
 */
package mobi.dalderel.app.activity;

import static mobi.dalderel.app.activity.DispatcherActivityTest.assertOpens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.parse.ParseUser;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import mobi.dalderel.app.Backend;
import mobi.dalderel.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SignUpOrLoginActivityTest.KazakhGeocoder.class)
public class SignUpOrLoginActivityTest extends Backend {

    static final String KAZAKHSTAN = "ChIJXnI3EM3HMRb1OcWrhQ7TTJ_";
    /**
     * The counter's text, filled with the brothers' number first and the sisters' number second.
     */
    static final String COUNTER = "%d brothers and %d sisters from Kazakhstan are already looking for a spouse here";

    /** The device's geocoder, which places every location in Kazakhstan. */
    @Implements(Geocoder.class)
    public static class KazakhGeocoder {
        /**
         * Ignores the coordinates and maxResults and always answers with one address, so any
         * simulated location resolves to Kazakhstan.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setCountryName("Kazakhstan");
            return Collections.singletonList(address);
        }
    }

    static int count(int gender) throws Exception {
        // Counts users of the given gender in KAZAKHSTAN who have any brothers_and_sisters value;
        // count=1 with limit=0 returns the count without rows.
        String where = "{\"gender\":" + gender + ",\"country_place_id\":\"" + KAZAKHSTAN
                + "\",\"brothers_and_sisters\":{\"$exists\":true}}";
        return server("classes/_User?count=1&limit=0&where=" + URLEncoder.encode(where, "UTF-8")).getInt("count");
    }

    static SignUpOrLoginActivity welcome() {
        return Robolectric.buildActivity(SignUpOrLoginActivity.class).setup().get();
    }

    @Test
    public void counterShowsTheCountrysBrothersAndSisters() throws Exception {
        signUp("gender", 1, "country_place_id", KAZAKHSTAN, "brothers_and_sisters", 2);
        signUp("gender", 2, "country_place_id", KAZAKHSTAN, "brothers_and_sisters", 0);
        // Signs out so the welcome screen is shown as it is to a visitor.
        ParseUser.logOut();
        // The counter adds the server's counts to bases of 259 brothers and 300 sisters; if only
        // the two users above are stored, this expects 260 and 301.
        String total = String.format(COUNTER, 259 + count(1), 300 + count(2));
        // The lifecycle stops after create so the location is already simulated when start and
        // resume run.
        ActivityController<SignUpOrLoginActivity> controller = Robolectric.buildActivity(SignUpOrLoginActivity.class).create();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // Gives the location the current time so it is recent.
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        TextView counter = controller.start().postCreate(null).resume().visible().get().tvTotalDatingCount;
        waitUntil(() -> total.equals(counter.getText().toString()));
    }

    @Test
    public void counterRunsSistersToTheirOwnNumber() {
        SignUpOrLoginActivity activity = welcome();
        // Animates from 0 to 259 brothers and from 0 to 300 sisters. Eleven seconds of main-looper
        // time let the animation run to its end, where the sisters show 299, one short of 300.
        activity.animateCount(0, 259, 0, 300, activity.tvTotalDatingCount, "Kazakhstan");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // each frame's text reads the sisters' number of the frame before
        assertEquals(String.format(COUNTER, 259, 299), activity.tvTotalDatingCount.getText().toString());
    }

    @Test
    public void otherAccountOffersSignUpAndLogIn() {
        SignUpOrLoginActivity activity = welcome();
        // The first entry must close the dialog and open SignupActivity. The guest entry, after
        // the dialog is opened again, must open LoginActivity.
        activity.findViewById(R.id.iv_add_social_account).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_add_account_ru).performClick();
        assertFalse(dialog.isShowing());
        assertOpens(SignupActivity.class, shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.iv_add_social_account).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_add_account_guest).performClick();
        assertOpens(LoginActivity.class, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void offlineTapShowsTheConnectionDialog() {
        SignUpOrLoginActivity activity = welcome();
        // A null active network makes the device look offline, so the tap must show the
        // no-connection dialog and start nothing.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.iv_add_social_account).performClick();
        assertEquals(activity.getString(R.string.no_internet_connection), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
