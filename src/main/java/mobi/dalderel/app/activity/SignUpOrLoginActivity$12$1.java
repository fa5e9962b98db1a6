package mobi.dalderel.app.activity;

import android.content.Intent;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

class SignUpOrLoginActivity$12$1 implements LogInCallback
{
  final SignUpOrLoginActivity$12 parentCallback;

  SignUpOrLoginActivity$12$1(SignUpOrLoginActivity$12 parentCallback)
  {
    this.parentCallback = parentCallback;
  }

  @Override
  public void done(ParseUser user, ParseException e)
  {
    if (this.parentCallback.activity.isFinishing())
      return;
    if (e != null)
    {
      Intent signupIntent = new Intent(this.parentCallback.activity, SignupActivity.class);
      signupIntent.putExtras(this.parentCallback.userBundle);
      this.parentCallback.activity.startActivity(signupIntent);
    }
    else
    {
      ParseUser.getCurrentUser().put("registered", Boolean.valueOf(true));
      ParseUser.getCurrentUser().saveInBackground();
      Intent dispatcherIntent = new Intent(this.parentCallback.activity, DispatcherActivity.class);
      dispatcherIntent.addFlags(268468224);
      this.parentCallback.activity.startActivity(dispatcherIntent);
    }
  }
}
