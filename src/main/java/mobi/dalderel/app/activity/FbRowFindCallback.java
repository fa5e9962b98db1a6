package mobi.dalderel.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.List;

import mobi.dalderel.app.model.FB;

class FbRowFindCallback implements FindCallback<FB>
{
  final SignUpOrLoginActivity activity;
  final Bundle userBundle;

  FbRowFindCallback(SignUpOrLoginActivity activity, Bundle userBundle)
  {
    this.activity = activity;
    this.userBundle = userBundle;
  }

  @Override
  public void done(List<FB> list, ParseException e)
  {
    if (this.activity.isFinishing())
      return;
    this.activity.progressDialog.dismiss();
    if (e == null)
    {
      if (list.size() == 0)
      {
        Intent intent = new Intent(this.activity, SignupActivity.class);
        intent.putExtras(this.userBundle);
        this.activity.startActivity(intent);
      }
      else
      {
        ParseUser.logInInBackground(list.get(list.size() - 1).getMail(), list.get(list.size() - 1).getPassword(), new SocialLogInCallback(this.activity, this.userBundle));
      }
    }
    else
    {
      Log.e("fbParseQuery", e.getLocalizedMessage());
    }
  }
}
