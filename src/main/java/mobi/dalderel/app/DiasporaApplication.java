/*
 * Registers every Parse model subclass the app uses, then connects Parse with the application id,
 * client key and server URL read from the manifest's meta-data, then starts the Facebook SDK, all
 * in onCreate. The static application reference is set first, so it is available to code running
 * during or after that start-up. Once Parse is ready, saveInstallation links this device's
 * installation to the logged-in user. DispatcherActivity calls saveInstallation again later, which
 * covers a login that happens after start-up.
 */
package mobi.dalderel.app;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import mobi.dalderel.app.model.Access;
import mobi.dalderel.app.model.City;
import mobi.dalderel.app.model.College;
import mobi.dalderel.app.model.CompletedQuiz;
import mobi.dalderel.app.model.Country;
import mobi.dalderel.app.model.CurrentWork;
import mobi.dalderel.app.model.DatingPhoto;
import mobi.dalderel.app.model.FB;
import mobi.dalderel.app.model.FeedItem;
import mobi.dalderel.app.model.Friend;
import mobi.dalderel.app.model.Nationality;
import mobi.dalderel.app.model.OK;
import mobi.dalderel.app.model.ParseMessage;
import mobi.dalderel.app.model.Post;
import mobi.dalderel.app.model.QuestionData;
import mobi.dalderel.app.model.QuizData;
import mobi.dalderel.app.model.QuizHeader;
import mobi.dalderel.app.model.QuizPicture;
import mobi.dalderel.app.model.Religion;
import mobi.dalderel.app.model.User;
import mobi.dalderel.app.model.VK;
import mobi.dalderel.app.settings.Prefs;

/**
 * Registers the Parse models, connects Parse to the server named by the manifest's meta-data and
 * starts the Facebook SDK.
 */
public class DiasporaApplication extends Application {

    /**
     * Holds the running instance and is assigned in onCreate, so getApplication returns null until
     * the process has created the application.
     */
    private static DiasporaApplication application;

    public static DiasporaApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;

        // All subclasses are registered before Parse.initialize, the order Parse needs so that
        // queries and fetches return these model types rather than plain ParseObjects.
        ParseObject.registerSubclass(Access.class);
        ParseObject.registerSubclass(City.class);
        ParseObject.registerSubclass(College.class);
        ParseObject.registerSubclass(CompletedQuiz.class);
        ParseObject.registerSubclass(Country.class);
        ParseObject.registerSubclass(CurrentWork.class);
        ParseObject.registerSubclass(DatingPhoto.class);
        ParseObject.registerSubclass(FB.class);
        ParseObject.registerSubclass(FeedItem.class);
        ParseObject.registerSubclass(Friend.class);
        ParseObject.registerSubclass(Nationality.class);
        ParseObject.registerSubclass(OK.class);
        ParseObject.registerSubclass(ParseMessage.class);
        ParseObject.registerSubclass(Post.class);
        ParseObject.registerSubclass(QuestionData.class);
        ParseObject.registerSubclass(QuizData.class);
        ParseObject.registerSubclass(QuizHeader.class);
        ParseObject.registerSubclass(QuizPicture.class);
        ParseObject.registerSubclass(Religion.class);
        ParseObject.registerSubclass(User.class);
        ParseObject.registerSubclass(VK.class);

        // The three PARSE_* keys must be declared as meta-data in the manifest; a missing key
        // gives null for that setting.
        Bundle settings = metaData();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(settings.getString("mobi.dalderel.app.PARSE_APPLICATION_ID"))
                .clientKey(settings.getString("mobi.dalderel.app.PARSE_CLIENT_KEY"))
                .server(settings.getString("mobi.dalderel.app.PARSE_SERVER_URL"))
                .build());
        FacebookSdk.sdkInitialize(this);
        // This runs after Parse.initialize because it reads ParseUser.getCurrentUser and the
        // current installation.
        saveInstallation();
    }

    private Bundle metaData() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed while its code runs, so this wraps a
            // checked exception that should not occur in an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Ties this device's installation to the logged-in user, so that chat pushes to
     * _Installation.user reach it. Does nothing while nobody is logged in or once it is saved.
     */
    public static void saveInstallation() {
        // Prefs is final because the save callback below captures it.
        final Prefs prefs = new Prefs();
        ParseUser user = ParseUser.getCurrentUser();
        if (user == null || prefs.isInstallationSaved()) {
            return;
        }
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.put("user", user);
        installation.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                // The saved flag is set only when the save succeeds, so a failed save is tried
                // again on the next call.
                if (e == null) {
                    prefs.setInstallationSaved(true);
                }
            }
        });
    }
}
