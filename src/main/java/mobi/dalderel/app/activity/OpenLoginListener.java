/*
 * Click handler in a dialog that opens LoginActivity and then cancels the dialog that showed the
 * choice.
 */
package mobi.dalderel.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class OpenLoginListener implements View.OnClickListener
{
  final SignUpOrLoginActivity activity;
  final Dialog dialog;

  OpenLoginListener(SignUpOrLoginActivity activity, Dialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.startActivity(new Intent(this.activity, LoginActivity.class));
    this.dialog.cancel();
  }
}
