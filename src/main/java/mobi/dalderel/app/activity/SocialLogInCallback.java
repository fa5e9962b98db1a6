package mobi.dalderel.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

/**
 * Logs in with a social row's e-mail and password (VK, FB and OK alike): on success the user is
 * marked registered and the app restarts at DispatcherActivity; on failure the sign-up form opens.
 */
class SocialLogInCallback implements LogInCallback
{
  final SignUpOrLoginActivity activity;
  final Bundle userBundle;

  SocialLogInCallback(SignUpOrLoginActivity activity, Bundle userBundle)
  {
    this.activity = activity;
    this.userBundle = userBundle;
  }

  @Override
  public void done(ParseUser user, ParseException e)
  {
    if (this.activity.isFinishing())
      return;
    if (e != null)
    {
      Intent signupIntent = new Intent(this.activity, SignupActivity.class);
      signupIntent.putExtras(this.userBundle);
      this.activity.startActivity(signupIntent);
    }
    else
    {
      ParseUser.getCurrentUser().put("registered", Boolean.valueOf(true));
      ParseUser.getCurrentUser().saveInBackground();
      Intent dispatcherIntent = new Intent(this.activity, DispatcherActivity.class);
      dispatcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      this.activity.startActivity(dispatcherIntent);
    }
  }
}
