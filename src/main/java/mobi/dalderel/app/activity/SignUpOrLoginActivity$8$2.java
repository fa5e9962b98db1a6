package mobi.dalderel.app.activity;

import android.content.Intent;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

class SignUpOrLoginActivity$8$2 implements LogInCallback
{
  final SignUpOrLoginActivity$8 parentCallback;

  SignUpOrLoginActivity$8$2(SignUpOrLoginActivity$8 parentCallback)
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
      dispatcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      this.parentCallback.activity.startActivity(dispatcherIntent);
    }
  }
}
