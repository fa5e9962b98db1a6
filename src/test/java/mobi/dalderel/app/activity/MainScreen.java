package mobi.dalderel.app.activity;

import static mobi.dalderel.app.Backend.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.parse.ParseObject;
import com.parse.ParseUser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import mobi.dalderel.app.Backend;
import mobi.dalderel.app.R;
import mobi.dalderel.app.model.City;
import mobi.dalderel.app.model.Nationality;
import mobi.dalderel.app.util.NavigationDrawerEnum;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The main screen as the app opens it for a user who finished the sign-up wizard: the launcher
 * routes to MainActivity, whose home screen has loaded.
 */
public final class MainScreen {

    /** Signs up and logs in a user with the wizard's answers and the given fields. */
    public static ParseUser user(Object... fields) throws Exception {
        Object[] wizard = {"firstName", "Test", "about_me", "Salam",
                "nationality_id", ParseObject.createWithoutData(Nationality.class, "natTatar00"),
                "city_id", ParseObject.createWithoutData(City.class, "cityKazan0")};
        Object[] all = Arrays.copyOf(wizard, wizard.length + fields.length);
        System.arraycopy(fields, 0, all, wizard.length, fields.length);
        ParseUser user = Backend.signUp(all);
        registered();
        return user;
    }

    /** Marks the registration wizard as finished on this device, as its last step does. */
    public static void registered() {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.myds.app.registration_prefs",
                Context.MODE_PRIVATE).edit().putBoolean("complete_registration", true).commit();
    }

    /** Runs the launcher and the main screen it starts, until home shows the rating counts. */
    public static ActivityController<MainActivity> start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Intent main = shadowOf(Robolectric.buildActivity(DispatcherActivity.class, launch).setup().get())
                .getNextStartedActivity();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        waitUntil(() -> controller.get().findViewById(R.id.fragment_main_tv_groom_count).isShown()
                && controller.get().findViewById(R.id.fragment_main_tv_rating_place).isShown());
        return controller;
    }

    /**
     * Like Backend.waitUntil, but lets time pass: Picasso hands its results over in batches and
     * retries a failed download after a delay.
     */
    public static void waitWithTime(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Taps a drawer row and lets the screen it opens load. */
    public static Fragment tap(MainActivity activity, NavigationDrawerEnum row) {
        shadowOf((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(row.ordinal());
        shadowOf(activity.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** A file's URL that the server no longer serves: the file is deleted. */
    public static void delete(String fileName) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://127.0.0.1:1337/parse/files/" + fileName).openConnection();
        connection.setRequestMethod("DELETE");
        connection.setRequestProperty("X-Parse-Application-Id", "dalderel");
        connection.setRequestProperty("X-Parse-Master-Key", "dalderel-master");
        if (connection.getResponseCode() != 200) {
            throw new AssertionError("file not deleted: " + connection.getResponseCode());
        }
    }

    /** Saves the user's Rating row, as the tests screen does, while the user is logged in. */
    public static void rating(ParseUser user, int points) throws Exception {
        ParseObject rating = new ParseObject("Rating");
        rating.put("user", user);
        rating.put("gender", user.getInt("gender"));
        rating.put("points", points);
        rating.save();
    }

    /** How many rows of a class the server holds that match the where clause. */
    public static int count(String className, String where) throws Exception {
        return Backend.server("classes/" + className + "?count=1&limit=0&where="
                + URLEncoder.encode(where, "UTF-8")).getInt("count");
    }

    /** What a cloud function answers, called with the master key. */
    public static JSONObject call(String function, JSONObject params) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://127.0.0.1:1337/parse/functions/" + function).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("X-Parse-Application-Id", "dalderel");
        connection.setRequestProperty("X-Parse-Master-Key", "dalderel-master");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.getOutputStream().write(params.toString().getBytes("UTF-8"));
        try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
            return new JSONObject(scanner.useDelimiter("\\A").next()).getJSONObject("result");
        }
    }
}
