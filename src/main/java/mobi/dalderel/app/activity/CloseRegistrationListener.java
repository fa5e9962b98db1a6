/*
 * Close button of the registration dialog: it cancels the dialog and does nothing else with the
 * activity.
 */
package mobi.dalderel.app.activity;

import android.app.Dialog;
import android.view.View;

class CloseRegistrationListener implements View.OnClickListener
{
  final SignUpOrLoginActivity activity;
  final Dialog dialog;

  CloseRegistrationListener(SignUpOrLoginActivity activity, Dialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    this.dialog.cancel();
  }
}
