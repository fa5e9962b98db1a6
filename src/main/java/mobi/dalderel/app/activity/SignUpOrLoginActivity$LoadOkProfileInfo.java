package mobi.dalderel.app.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.example.sociallib.app.model.SocialObject;
import com.example.sociallib.app.sample.SocialType;

import org.json.JSONObject;

/**
 * Asks Odnoklassniki for the authorized user's profile off the main thread and hands it to
 * isSucceed as the social bundle.
 */
class SignUpOrLoginActivity$LoadOkProfileInfo extends AsyncTask<Void, Void, Bundle> {
    final SignUpOrLoginActivity activity;

    SignUpOrLoginActivity$LoadOkProfileInfo(SignUpOrLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Bundle doInBackground(Void... params) {
        try {
            JSONObject user = new JSONObject(this.activity.odnoklassniki.request("users.getCurrentUser", null, "get"));
            if (!user.has("uid")) {
                Log.e(SignUpOrLoginActivity.logTag, "Odnoklassniki profile: " + user);
                return null;
            }
            Bundle userData = new Bundle();
            userData.putInt(SocialObject.SOCIAL_TYPE, SocialType.ODNOKLASSNIKI.ordinal());
            userData.putString(SocialObject.USER_ID, user.getString("uid"));
            userData.putString(SignUpOrLoginActivity.FirstName, user.optString("first_name"));
            userData.putString(SignUpOrLoginActivity.LastName, user.optString("last_name"));
            userData.putString(SignUpOrLoginActivity.Photo, user.optString("pic_2"));
            // Odnoklassniki writes the birthday as yyyy-MM-dd; the bundle carries d.M.yyyy, as VK does
            String[] birthday = user.optString("birthday").split("-");
            if (birthday.length == 3)
                userData.putString(SignUpOrLoginActivity.BDate, birthday[2] + "." + birthday[1] + "." + birthday[0]);
            String gender = user.optString("gender");
            if ("male".equals(gender) || "female".equals(gender))
                userData.putInt(SignUpOrLoginActivity.Gender, "male".equals(gender) ? 1 : 2);
            return userData;
        } catch (Exception e) {
            Log.e(SignUpOrLoginActivity.logTag, "Odnoklassniki profile", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bundle userData) {
        if (userData != null && !this.activity.isFinishing()) {
            this.activity.isSucceed(userData);
        }
    }
}
