/*
 * Drives the tracker end to end under Robolectric: each test points AppatTracker at a local HTTP
 * endpoint through a system property, triggers an install-referrer broadcast or a VisitApp call,
 * then polls the endpoint's /recorded list until a hit with the expected path and parameters
 * appears. Several tests also check what the tracker left in its shared preferences. Within a
 * test, later calls rely on what earlier ones stored, such as the site id, token and referrer
 * guid. The last two tests check that ResponseData turns each Set-Cookie header value into its own
 * Cookie.
 */
package co.melvavio.tracker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.servlet.http.Cookie;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Needs the stand-in endpoint: node stubs/tracker-endpoint/server.js (127.0.0.1:8787). */
@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

    /**
     * Every hit is sent here, and the tests read the endpoint's /recorded list back from here.
     */
    private static final String ENDPOINT = "http://127.0.0.1:8787";
    /**
     * The package name that prefixes every action_name and url the tests expect.
     */
    private static final String APP = "mobi.dalderel.app";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The tracker's preferences: tests read what it stored and seed trackId and uid before a call.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("appat-analytics", 0);
    // Marks this run's records among those the endpoint already holds.
    private final String run = Long.toString(System.nanoTime());

    /**
     * Runs before each test, so the tracker sends to the endpoint before any broadcast or VisitApp
     * call.
     */
    @Before
    public void pointTrackerAtEndpoint() {
        System.setProperty(AppatTracker.HOST, ENDPOINT);
    }

    /** Waits for the newest record at path whose params hold every name, value pair given. */
    private JSONObject recorded(String path, String... pairs) throws Exception {
        // A hit can arrive after the call returns, so the list is polled up to 100 times at 100
        // ms, about ten seconds in all.
        for (int tries = 0; tries < 100; tries++) {
            HttpURLConnection connection = (HttpURLConnection) new URL(ENDPOINT + "/recorded").openConnection();
            // The \A delimiter makes Scanner return the whole response body as one token.
            JSONArray records = new JSONArray(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
            // Scans from the end so the newest matching record wins over records left by earlier
            // runs.
            for (int i = records.length() - 1; i >= 0; i--) {
                JSONObject params = records.getJSONObject(i).getJSONObject("params");
                boolean match = records.getJSONObject(i).getString("path").equals(path);
                for (int p = 0; p < pairs.length; p += 2) {
                    // Pairs alternate name and value; optString's null default makes a missing
                    // parameter fail the match, and an odd count throws.
                    match &= pairs[p + 1].equals(params.optString(pairs[p], null));
                }
                if (match) return params;
            }
            Thread.sleep(100);
        }
        // fail throws, so the return below is there only to satisfy the compiler.
        fail("nothing recorded at " + path + " with " + String.join(",", pairs));
        return null;
    }

    private void installReferrer(String referrer) {
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        // Idling the main looper delivers the broadcast to the app's receiver before the test
        // polls.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void installReferrerStoresCampaignSendsGoalAndPostbackThenFirstLaunchCarriesIt() throws Exception {
        String guid = "g" + run;
        installReferrer("guid=" + guid + "&pid=camp7&cid=c9&affid=aff7&cpm=5&c1=x");

        // The test expects a goal 2 hit with revenue "1".
        assertEquals("1", recorded("/track", "_rcn", guid, "_rck", "camp7", "idgoal", "2").getString("revenue"));
        recorded("/postback", "reffer", guid, "banner", "camp7", "subid", "c9", "affilate", "aff7", "af_id", "5", "c1", "x");
        assertEquals("camp7", prefs.getString("camp_id", null));
        assertEquals(guid, prefs.getString("ref", null));
        assertTrue(prefs.getBoolean("converted", false));

        // A first launch afterwards still carries the stored guid as _rcn, alongside site 7.
        VisitApp.isFirstLaunch(context, 7, "tok" + run);
        recorded("/track", "token_auth", "tok" + run, "idsite", "7", "_rcn", guid,
                "action_name", APP + "/2.0.42/first_launch");
    }

    @Test
    public void referrerParametersWithoutValueAreReadAsEmpty() throws Exception {
        String guid = "g" + run;
        // Both "cid=" and a bare "c1" with no equals sign are expected to come through as empty
        // strings.
        installReferrer("guid=" + guid + "&pid=camp7&cid=&c1");
        recorded("/postback", "reffer", guid, "banner", "camp7", "subid", "", "c1", "");

        // A referrer led by test= takes the other path, with its value sent as _rcn.
        installReferrer("test=t" + run + "&utm_medium=&utm_content");
        recorded("/track", "_rcn", "t" + run, "idgoal", "2");
    }

    @Test
    public void testReferrerSendsGoalWithStoredSiteAndToken() throws Exception {
        // commit() writes synchronously, so the receiver sees the site id and token as soon as the
        // broadcast runs.
        prefs.edit().putInt("trackId", 7).putString("uid", "tok" + run).commit();
        installReferrer("test=t" + run + "&utm_medium=m1&utm_content=s1");

        // For a test= referrer, utm_medium becomes _rck and utm_content becomes _id, with idsite
        // and token_auth taken from the preferences.
        recorded("/track", "_rcn", "t" + run, "_rck", "m1", "_id", "s1", "idgoal", "2",
                "idsite", "7", "token_auth", "tok" + run);
    }

    @Test
    public void firstLaunchStoresSiteAndTokenThenLaterLaunchSendsStart() throws Exception {
        // The first launch sends first_launch as a url and stores the site id and token.
        VisitApp.isFirstLaunch(context, 5, "tok" + run);
        recorded("/track", "token_auth", "tok" + run, "idsite", "5", "url", "http://" + APP + "/2.0.42/first_launch");
        assertEquals(5, prefs.getInt("trackId", 0));
        assertEquals("tok" + run, prefs.getString("uid", null));
        assertFalse(prefs.getBoolean("firstrun", true));

        // A later launch passes 0 and "", yet its hit is expected to carry the stored 5 and token,
        // with _idvc 1.
        VisitApp.isFirstLaunch(context, 0, "");
        recorded("/track", "token_auth", "tok" + run, "idsite", "5", "_idvc", "1",
                "action_name", APP + "/2.0.42/application_start");
    }

    @Test
    public void pageActionSearchAndEventsEachSendTheirHit() throws Exception {
        prefs.edit().putInt("trackId", 3).putString("uid", "tok" + run).commit();
        // The hour is read before the calls, so a hit that lands after the hour rolls over is
        // still accepted (see the check on the hit's time).
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        VisitApp.isPageView(context, "home");
        VisitApp.isActionView(context, "profile", "like");
        VisitApp.isSearch(context, "kw", "cat", 4);
        VisitApp.doEvent(context, "cat", "act", "name", 9);
        VisitApp.doEventName(context, "cat2", "act2", "name2");

        String token = "tok" + run;
        String time = recorded("/track", "token_auth", token, "idsite", "3", "action_name", APP + "/home",
                "url", "http://" + APP + "/home").getString("time");
        String hitHour = time.split(":")[0];
        assertTrue(time, hitHour.equals("" + hour) || hitHour.equals("" + Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));
        // An action view sends the action as action_name and the page's URL as link.
        recorded("/track", "token_auth", token, "action_name", "like", "link", "http://" + APP + "/profile");
        // A search sends the keyword, the category and the count, with action_name set to the
        // package name plus the keyword.
        recorded("/track", "token_auth", token, "search", "kw", "search_cat", "cat", "search_count", "4",
                "action_name", APP + "/kw");
        recorded("/track", "token_auth", token, "e_c", "cat", "e_a", "act", "e_n", "name", "e_v", "9");
        // doEventName sends no value, so the hit must carry no e_v at all.
        assertFalse(recorded("/track", "token_auth", token, "e_c", "cat2", "e_a", "act2", "e_n", "name2").has("e_v"));
    }

    @Test
    public void responseSetCookieHeadersBecomeCookies() throws Exception {
        // A real request to /track: the test expects the endpoint to answer with a visitor cookie
        // holding the _id value.
        HttpURLConnection connection = (HttpURLConnection) new URL(ENDPOINT + "/track?_id=v" + run).openConnection();
        assertEquals(200, connection.getResponseCode());

        List<Cookie> cookies = new ResponseData(connection).getCookies();
        assertEquals(1, cookies.size());
        assertEquals("visitor", cookies.get(0).getName());
        assertEquals("v" + run, cookies.get(0).getValue());
        assertEquals("/", cookies.get(0).getPath());
        // 31536000 is 365 days in seconds.
        assertEquals(31536000, cookies.get(0).getMaxAge());
    }

    @Test
    public void eachSetCookieHeaderBecomesItsOwnCookie() throws Exception {
        Map<String, List<String>> headers = Collections.singletonMap("Set-Cookie",
                Arrays.asList("visitor=v1; Path=/", "session=s2; Max-Age=60"));
        // Only the headers are faked; connect, disconnect and usingProxy are stubbed because
        // HttpURLConnection leaves them abstract, so no network is used.
        HttpURLConnection connection = new HttpURLConnection(new URL(ENDPOINT)) {
            @Override public Map<String, List<String>> getHeaderFields() { return headers; }
            @Override public void connect() {}
            @Override public void disconnect() {}
            @Override public boolean usingProxy() { return false; }
        };

        List<Cookie> cookies = new ResponseData(connection).getCookies();
        // Each value under the one Set-Cookie key gives its own cookie, in order, with its own
        // attributes: Path on the first cookie, Max-Age on the second.
        assertEquals(2, cookies.size());
        assertEquals("/", cookies.get(0).getPath());
        assertEquals("s2", cookies.get(1).getValue());
        assertEquals(60, cookies.get(1).getMaxAge());
    }
}
