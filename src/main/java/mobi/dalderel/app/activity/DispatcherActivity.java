package mobi.dalderel.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.parse.ParseUser;

import mobi.dalderel.app.DiasporaApplication;
import mobi.dalderel.app.settings.Prefs;

/**
 * The launcher: routes to the welcome screen while nobody is logged in, to the avatar step until
 * the registration is complete, else to the main screen. The main screen gets the extras it was
 * started with ("from_notification" opens the messages there); "from_matching" opens today's
 * matches over it, and a new user's first visit opens the profile-completion wizard over it.
 */
public class DispatcherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ParseUser user = ParseUser.getCurrentUser();
        if (user == null) {
            startActivity(new Intent(this, SignUpOrLoginActivity.class));
        } else if (!getSharedPreferences("com.myds.app.registration_prefs", MODE_PRIVATE)
                .getBoolean("complete_registration", false)) {
            startActivity(new Intent(this, AvatarActivity.class));
        } else {
            DiasporaApplication.saveInstallation();
            Intent main = new Intent(this, MainActivity.class).putExtras(getIntent());
            Prefs prefs = new Prefs();
            if (getIntent().getBooleanExtra("from_matching", false)) {
                startActivities(new Intent[] {main, new Intent(this, MatchingResultsActivity.class)});
            } else if (prefs.showRegistration() && user.get("about_me") == null) {
                prefs.setRegistrationCompleted();
                startActivities(new Intent[] {main, new Intent(this, CompletedRegistrationActivity.class)});
            } else {
                startActivity(main);
            }
        }
        finish();
    }
}
