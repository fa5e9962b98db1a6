/*
 * Handles the result of the query for the VK row. On success it records VK as the sign-in type,
 * then either logs in with the row's credentials or asks VK for the profile. A query error only
 * closes the progress dialog and logs the message.
 */
package mobi.dalderel.app.activity;

import android.os.Bundle;
import android.util.Log;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;

import java.util.List;

import mobi.dalderel.app.model.VK;

/**
 * The VK row for the signed-in VK account: its e-mail and password log the user in; without one
 * the VK profile is fetched to prefill the sign-up form.
 */
class VkRowFindCallback implements FindCallback<VK>
{
  final SignUpOrLoginActivity activity;
  final Bundle userBundle;

  VkRowFindCallback(SignUpOrLoginActivity activity, Bundle userBundle)
  {
    this.activity = activity;
    this.userBundle = userBundle;
  }

  @Override
  public void done(List<VK> list, ParseException e)
  {
    // If the activity is finishing, the result is dropped and no dialog is touched.
    if (this.activity.isFinishing())
      return;
    if (e == null)
    {
      this.activity.saveSocialType(1);
      if (list.size() == 0)
      {
        // The progress dialog stays up here; VkProfileListener dismisses it before it opens the
        // sign-up form.
        new VKRequest("users.get", VKParameters.from("user_ids", this.userBundle.getString("user_id"),
            "fields", "sex,bdate,photo_200", "access_token", this.userBundle.getString("access_token")))
            .executeWithListener(new VkProfileListener(this));
      }
      else
      {
        this.activity.progressDialog.dismiss();
        // When several rows match, the last one in the list is used.
        VK row = list.get(list.size() - 1);
        ParseUser.logInInBackground(row.getMail(), row.getPassword(), new SocialLogInCallback(this.activity, this.userBundle));
      }
    }
    else
    {
      this.activity.progressDialog.dismiss();
      Log.e("vkParseQuery", e.getLocalizedMessage());
    }
  }
}
