package mobi.dalderel.app.activity;

import android.view.View;

import com.facebook.login.LoginManager;

import java.util.Arrays;

import mobi.dalderel.app.util.SystemUtils;

class FacebookButtonListener implements View.OnClickListener {
    final SignUpOrLoginActivity activity;

    FacebookButtonListener(SignUpOrLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (SystemUtils.isOnline(this.activity)) {
            // The result comes to FacebookLoginCallback, whose profile fetch reaches
            // FacebookProfileTracker.
            LoginManager.getInstance().logInWithReadPermissions(this.activity, Arrays.asList("public_profile"));
            return;
        }
        SystemUtils.showConnectionDialog(this.activity);
    }
}
