package mobi.dalderel.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.parse.ParseACL;
import com.parse.ParseUser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

/**
 * Base of the tests that run against the local backend (stubs/parse-server/start): Parse answers
 * its InBackground callbacks on the main looper, which Robolectric keeps paused until a test
 * idles it.
 */
public abstract class Backend {

    /** Idles the main looper until the condition holds, for at most 20 seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            looper.idle();
            Thread.sleep(20);
        }
    }

    /** What the server holds at a REST path (e.g. "classes/Post/abc"), read with the master key. */
    public static JSONObject server(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:1337/parse/" + path).openConnection();
        connection.setRequestProperty("X-Parse-Application-Id", "dalderel");
        connection.setRequestProperty("X-Parse-Master-Key", "dalderel-master");
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }

    /**
     * Signs up and logs in a new user with a unique name and the given fields, readable by all as
     * the app's sign-up makes it.
     */
    public static ParseUser signUp(Object... fields) throws Exception {
        ParseUser user = new ParseUser();
        String name = "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        user.setUsername(name);
        user.setEmail(name + "@example.com");
        user.setPassword("secret");
        for (int i = 0; i < fields.length; i += 2) {
            user.put((String) fields[i], fields[i + 1]);
        }
        ParseACL acl = new ParseACL();
        acl.setPublicReadAccess(true);
        user.setACL(acl);
        user.signUp();
        return user;
    }
}
