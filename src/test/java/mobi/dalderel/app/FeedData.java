package mobi.dalderel.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.parse.ParseObject;
import com.parse.ParseUser;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.Arrays;

import mobi.dalderel.app.model.FeedItem;
import mobi.dalderel.app.model.Nationality;
import mobi.dalderel.app.model.Post;

import org.junit.Before;
import org.robolectric.Robolectric;

/** Rows the feed's tests make on the local backend, and a look for text on screen. */
public class FeedData extends Backend {

    /** Crouton's queue, a Facebook session and the stand-ins' accounts outlive a test. */
    @Before
    public void forgetEarlierTests() {
        Crouton.cancelAllCroutons();
        AccessToken.setCurrentAccessToken(null);
        for (String property : new String[] {"stub.vk.user_id", "stub.vk.access_token", "stub.ok.access_token"}) {
            System.clearProperty(property);
        }
    }

    /** A new nationality, whose quiz tile shows at this percentage. */
    public static Nationality nationality(int percentage) throws Exception {
        Nationality nationality = new Nationality();
        String title = "N" + System.nanoTime();
        nationality.put("nationalityTitle", title);
        nationality.put("nationalityEN", title);
        nationality.put("percentage", percentage);
        nationality.put("quizzes", Arrays.asList(ParseObject.createWithoutData("QuizHeader", "quizHeadRu")));
        nationality.save();
        return nationality;
    }

    public static ParseUser user(String name, ParseObject nationality) throws Exception {
        return signUp("fullName", name, "nationality_id", nationality);
    }

    public static Post post(ParseUser author, ParseObject nationality, String text) throws Exception {
        Post post = new Post();
        post.setText(text);
        post.put("author", author);
        post.put("nationality", nationality);
        post.save();
        return post;
    }

    /** A comment (type 3), like (1) or dislike (2). */
    public static FeedItem item(ParseUser author, Post post, int type, String content) throws Exception {
        FeedItem item = new FeedItem();
        item.setAuthor(author);
        item.setPost(post);
        item.setType(type);
        item.setContent(content);
        item.save();
        return item;
    }

    /** A list filling a plain activity, to host an adapter that no screen builds. */
    public static ListView list() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        activity.setContentView(list);
        return list;
    }

    /** Whether the window shows this text (a crouton's, say). */
    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
