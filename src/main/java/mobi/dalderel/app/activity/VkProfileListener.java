package mobi.dalderel.app.activity;

import android.content.Intent;

import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Puts the VK profile (names, gender, birth date, photo) into the social bundle and opens the
 * sign-up form with it; without the profile the form opens with the bundle as it is.
 */
class VkProfileListener extends VKRequest.VKRequestListener
{
  final VkRowFindCallback parentCallback;

  VkProfileListener(VkRowFindCallback parentCallback)
  {
    this.parentCallback = parentCallback;
  }

  @Override
  public void onComplete(VKResponse response)
  {
    JSONArray users = response.json.optJSONArray("response");
    JSONObject user = users == null ? null : users.optJSONObject(0);
    if (user != null)
    {
      this.parentCallback.userBundle.putString(SignUpOrLoginActivity.FirstName, user.optString("first_name"));
      this.parentCallback.userBundle.putString(SignUpOrLoginActivity.LastName, user.optString("last_name"));
      this.parentCallback.userBundle.putString(SignUpOrLoginActivity.BDate, user.optString("bdate"));
      this.parentCallback.userBundle.putString(SignUpOrLoginActivity.Photo, user.optString("photo_200"));
      // VK's sex is 2 for a man and 1 for a woman; the app's gender is 1 for a man and 2 for a woman
      int sex = user.optInt("sex");
      if (sex == 1 || sex == 2)
        this.parentCallback.userBundle.putInt(SignUpOrLoginActivity.Gender, 3 - sex);
    }
    openSignup();
  }

  @Override
  public void onError(VKError error)
  {
    openSignup();
  }

  private void openSignup()
  {
    if (this.parentCallback.activity.isFinishing())
      return;
    this.parentCallback.activity.progressDialog.dismiss();
    Intent intent = new Intent(this.parentCallback.activity, SignupActivity.class);
    intent.putExtras(this.parentCallback.userBundle);
    this.parentCallback.activity.startActivity(intent);
  }
}
