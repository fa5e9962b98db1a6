package mobi.dalderel.app.activity;

import android.os.Bundle;
import android.view.View;

import com.parse.ParseUser;

import mobi.dalderel.app.R;
import mobi.dalderel.app.settings.Prefs;

/**
 * The reminder that ReminderFillingInfoAboutUserReceiver opens: asks the user to tell about
 * themselves and leads into the profile-completion wizard. It shows once.
 */
public class NotifyInfoAboutYourselfActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The wizard fills in the logged-in user: with nobody logged in there is nothing to ask
        if (ParseUser.getCurrentUser() == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_notify_info_about_yourself);
        findViewById(R.id.btn_fill_info).setOnClickListener(this);
        findViewById(R.id.btn_later).setOnClickListener(this);
        new Prefs().setIsNotificationFillingAboutInfoIsOccurred(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_fill_info) {
            CompletedRegistrationActivity.start(this);
        }
        finish();
    }
}
