/*
 * Opens the registration dialog when the device is online; otherwise it shows the connection
 * dialog and opens no registration.
 */
package mobi.dalderel.app.activity;

import android.view.View;

import mobi.dalderel.app.util.SystemUtils;

class AddAccountListener implements View.OnClickListener {
    final SignUpOrLoginActivity activity;

    AddAccountListener(SignUpOrLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (SystemUtils.isOnline(this.activity)) {
            this.activity.showRegistrationDialog();
            return;
        }
        SystemUtils.showConnectionDialog(this.activity);
    }
}
