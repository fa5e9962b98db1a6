package mobi.dalderel.app.activity;

import android.app.Dialog;
import android.view.View;

class SignUpOrLoginActivity$15 implements View.OnClickListener
{
  final SignUpOrLoginActivity activity;
  final Dialog dialog;

  SignUpOrLoginActivity$15(SignUpOrLoginActivity activity, Dialog dialog)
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
