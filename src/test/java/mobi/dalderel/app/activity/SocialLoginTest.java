/*
 * Tests the welcome screen's social log-in buttons for VK, Odnoklassniki and Facebook, with each
 * network's answers faked. VK's OAuth redirect is handed straight to the dialog's WebViewClient,
 * stub.* system properties supply the profile fields read after a log-in, and Facebook's token and
 * profile are set directly. An account already linked through a VK row must log in and open
 * DispatcherActivity. An unknown account must open SignupActivity carrying the social type, the id
 * and the profile fields, and Prefs must record which network was used.
 */
package mobi.dalderel.app.activity;

import static mobi.dalderel.app.activity.DispatcherActivityTest.assertOpens;
import static mobi.dalderel.app.activity.DispatcherActivityTest.next;
import static mobi.dalderel.app.activity.SignUpOrLoginActivityTest.welcome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.example.sociallib.app.sample.SocialType;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.Profile;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.UUID;

import mobi.dalderel.app.Backend;
import mobi.dalderel.app.R;
import mobi.dalderel.app.settings.Prefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest extends Backend {

    /**
     * Fresh for each test instance, so no row or account from another run shares the id.
     */
    final String socialId = UUID.randomUUID().toString();

    @After
    public void signOutOfTheStandIns() {
        // System properties are global to the JVM, so a stub left by one test would make a network
        // look signed in for the next one.
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("stub.")) {
                System.clearProperty(name);
            }
        }
    }

    /** Logs in on VK's page in the dialog that the VK button opens. */
    Intent logInWithVk(SignUpOrLoginActivity activity) throws Exception {
        activity.findViewById(R.id.vk_button).performClick();
        WebView page = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webView);
        // Hands over VK's redirect to blank.html with the token, the expiry and user_id in the
        // fragment. The user_id is this test's socialId, so that id is the one looked up.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "https://oauth.vkontakte.ru/blank.html#access_token=vk-token&expires_in=86400&user_id=" + socialId);
        return next(activity);
    }

    void assertSignUpWith(SocialType type, Intent intent) {
        assertOpens(SignupActivity.class, intent);
        // getIntExtra defaults to -1 here, so a missing social_type can never equal an ordinal.
        assertEquals(type.ordinal(), intent.getIntExtra("social_type", -1));
        assertEquals(socialId, intent.getStringExtra("user_id"));
    }

    @Test
    public void vkAccountWithItsRowLogsIn() throws Exception {
        ParseUser user = signUp();
        // Links socialId to the user's username and the password "secret", in the same shape
        // SignupActivity stores.
        ParseObject row = ParseObject.create("VK");
        row.put("socialId", socialId);
        row.put("email", user.getUsername());
        row.put("password", "secret");
        row.save();
        ParseUser.logOut();
        // a client reads the rows of one social id, never the whole class with every password
        try {
            ParseQuery.getQuery("VK").find();
            fail("the VK rows were listed");
        } catch (ParseException e) {
            assertEquals(ParseException.OPERATION_FORBIDDEN, e.getCode());
        }
        assertOpens(DispatcherActivity.class, logInWithVk(welcome()));
        assertEquals(user.getObjectId(), ParseUser.getCurrentUser().getObjectId());
        // Logging in through the row must sign in as the original user and record that VK was
        // used.
        assertTrue(new Prefs().viaVK());
    }

    @Test
    public void newVkAccountOpensSignUpWithItsProfile() throws Exception {
        System.setProperty("stub.vk.user_id", socialId);
        System.setProperty("stub.vk.first_name", "Aisha");
        // VK's sex value 1 is expected to arrive on the sign-up intent as gender 2.
        System.setProperty("stub.vk.sex", "1");
        System.setProperty("stub.vk.bdate", "5.3.1995");
        Intent signUp = logInWithVk(welcome());
        assertSignUpWith(SocialType.VK, signUp);
        assertEquals("Aisha", signUp.getStringExtra("first_name"));
        assertEquals(2, signUp.getIntExtra("gender", 0));
        assertEquals("5.3.1995", signUp.getStringExtra("bdate"));
    }

    @Test
    public void newOdnoklassnikiAccountOpensSignUpAndCancelForgetsIt() throws Exception {
        System.setProperty("stub.ok.access_token", "ok-token");
        System.setProperty("stub.ok.uid", socialId);
        System.setProperty("stub.ok.gender", "male");
        System.setProperty("stub.ok.birthday", "1990-07-21");
        SignUpOrLoginActivity activity = welcome();
        activity.findViewById(R.id.odnoklassniki_button).performClick();
        Intent signUp = next(activity);
        assertSignUpWith(SocialType.ODNOKLASSNIKI, signUp);
        // Odnoklassniki's "male" must arrive as gender 1, and its year-month-day birthday in
        // day.month.year form: 1990-07-21 becomes 21.07.1990.
        assertEquals(1, signUp.getIntExtra("gender", 0));
        assertEquals("21.07.1990", signUp.getStringExtra("bdate"));
        assertTrue(new Prefs().viaOK());
        // a later Odnoklassniki log-in that the user cancels leaves no social log-in behind
        activity.onCancel();
        assertFalse(new Prefs().viaOK());
    }

    @Test
    public void facebookProfileOpensSignUp() throws Exception {
        // no Play services here to give the SDK an advertising id
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        SignUpOrLoginActivity activity = welcome();
        activity.findViewById(R.id.facebook_button).performClick();
        assertOpens(FacebookActivity.class, shadowOf(activity).getNextStartedActivity());
        // what the SDK sets once Facebook's log-in page and profile request have answered
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", activity.getString(R.string.facebook_app_id), socialId,
                null, null, null, null, null));
        // The last name "Khan" is checked later on the sign-up intent.
        Profile.setCurrentProfile(new Profile(socialId, "Amir", null, "Khan", "Amir Khan", null));
        Intent signUp = next(activity);
        assertSignUpWith(SocialType.FACEBOOK, signUp);
        assertEquals("Khan", signUp.getStringExtra("last_name"));
        assertTrue(new Prefs().viaFacebook());
    }
}
