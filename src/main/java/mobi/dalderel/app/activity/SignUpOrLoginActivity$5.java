package mobi.dalderel.app.activity;

import android.view.View;

import com.facebook.login.LoginManager;

import java.util.Arrays;

import mobi.dalderel.app.util.SystemUtils;

class SignUpOrLoginActivity$5 implements View.OnClickListener {
    final SignUpOrLoginActivity activity;

    SignUpOrLoginActivity$5(SignUpOrLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (SystemUtils.isOnline(this.activity)) {
            // The result comes to SignUpOrLoginActivity$2, whose profile fetch reaches $4.
            LoginManager.getInstance().logInWithReadPermissions(this.activity, Arrays.asList("public_profile"));
            return;
        }
        SystemUtils.showConnectionDialog(this.activity);
    }
}
