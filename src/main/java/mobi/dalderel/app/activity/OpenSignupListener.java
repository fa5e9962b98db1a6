/*
 * Click handler in a dialog that records a registration event, opens SignupActivity and then
 * cancels the dialog.
 */
package mobi.dalderel.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.localytics.android.Localytics;

import java.util.HashMap;
import java.util.Map;

class OpenSignupListener implements View.OnClickListener
{
  final SignUpOrLoginActivity activity;
  final Dialog dialog;

  OpenSignupListener(SignUpOrLoginActivity activity, Dialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    Map<String, String> attributes = new HashMap<>();
    attributes.put("type", "other");
    // The event is tagged "Registration" with type "other" before the sign-up form starts.
    Localytics.tagEvent("Registration", attributes);
    this.activity.startActivity(new Intent(this.activity, SignupActivity.class));
    this.dialog.cancel();
  }
}
