/*
 * Opens the VK login dialog when the device is online, passing the activity both as context and as
 * the receiver of the result; when offline, it shows the connection dialog instead.
 */
package mobi.dalderel.app.activity;

import android.view.View;

import com.example.sociallib.app.AutoDialog;
import com.example.sociallib.app.sample.SocialType;

import mobi.dalderel.app.util.SystemUtils;

class VkButtonListener implements View.OnClickListener {
    final SignUpOrLoginActivity activity;

    VkButtonListener(SignUpOrLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (SystemUtils.isOnline(this.activity)) {
            // The dialog's VK login page answers through the activity's isSucceed.
            new AutoDialog(this.activity, this.activity, SocialType.VK).show();
            // Returning here keeps the connection dialog from also appearing.
            return;
        }
        SystemUtils.showConnectionDialog(this.activity);
    }
}
