/*
 * Gives every subclass a no-connection dialog driven by NetworkReceiver. Each activity builds a
 * fresh dialog on itself in onResume and registers as the receiver's listener, then clears the
 * listener in onPause. A false status shows the dialog and a true one dismisses it; both are
 * ignored while the activity is finishing. The dialog offers to open the system settings or just
 * close it.
 */
package mobi.dalderel.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import mobi.dalderel.app.R;
import mobi.dalderel.app.receiver.NetworkReceiver;

public class BaseActivity extends AppCompatActivity implements NetworkReceiver.NetworkStateListener {

    /**
     * A static field shared by every activity; it is rebuilt in each onResume so the dialog
     * belongs to the current activity, and let go when that activity is destroyed.
     */
    private static AlertDialog connectionDialog;

    @Override
    protected void onResume() {
        super.onResume();
        buildConnectionDialog();
        NetworkReceiver.setListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause so network changes aren't delivered to an activity in the background.
        NetworkReceiver.setListener(null);
    }

    @Override
    protected void onDestroy() {
        // The dialog built on this activity goes with it, so neither its window nor the shared
        // field outlives the activity.
        if (connectionDialog != null && connectionDialog.getOwnerActivity() == this) {
            connectionDialog.dismiss();
            connectionDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNetworkStateChanges(boolean status) {
        if (!isFinishing()) {
            // A true status only dismisses the dialog; a false one shows it unless it is already
            // showing.
            if (status) {

                if (connectionDialog != null && connectionDialog.isShowing()) {
                    connectionDialog.dismiss();
                }
            } else {
                showConnectionDialog();
            }
        }
    }

    /**
     * Not cancelable, so back and outside taps won't close it; the exit button only cancels the
     * dialog and doesn't end the activity.
     */
    private void buildConnectionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.no_internet_connection)
                .setCancelable(false)
                .setPositiveButton(R.string.open_settings,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, final int id) {
                                startActivity(new Intent(Settings.ACTION_SETTINGS));
                            }
                        })
                .setNegativeButton(R.string.exit,
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        });
        connectionDialog = builder.create();
        // The owner is recorded so onDestroy can tell whether the shared dialog belongs to the
        // activity being destroyed.
        connectionDialog.setOwnerActivity(this);
    }

    public void showConnectionDialog() {
        if (connectionDialog != null && !connectionDialog.isShowing()) {
            connectionDialog.show();
        }
    }
}
