/*
 * Click handler that starts Odnoklassniki authorization through the activity when the device is
 * online, and otherwise shows the SystemUtils connection dialog.
 */
package mobi.dalderel.app.activity;

import android.view.View;

import mobi.dalderel.app.util.SystemUtils;

class OkButtonListener implements View.OnClickListener {
    final SignUpOrLoginActivity activity;

    OkButtonListener(SignUpOrLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (SystemUtils.isOnline(this.activity)) {
            this.activity.authorizeOdnoklassniki();
            return;
        }
        SystemUtils.showConnectionDialog(this.activity);
    }
}
