package mobi.dalderel.app.activity;

import android.os.Bundle;

import com.example.sociallib.app.model.SocialObject;
import com.example.sociallib.app.sample.SocialType;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.ProfileTracker;

/**
 * Receives the Facebook profile that FacebookLoginCallback fetches after a log-in and hands it
 * on as the social bundle.
 */
class FacebookProfileTracker extends ProfileTracker {
    final SignUpOrLoginActivity activity;

    FacebookProfileTracker(SignUpOrLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (currentProfile == null || token == null || this.activity.isFinishing())
            return;
        Bundle userData = new Bundle();
        userData.putInt(SocialObject.SOCIAL_TYPE, SocialType.FACEBOOK.ordinal());
        userData.putString(SocialObject.USER_ID, currentProfile.getId());
        userData.putString(SocialObject.ACCESS_TOKEN, token.getToken());
        userData.putString(SignUpOrLoginActivity.FirstName, currentProfile.getFirstName());
        userData.putString(SignUpOrLoginActivity.LastName, currentProfile.getLastName());
        this.activity.saveSocialType(2);
        this.activity.isSucceed(userData);
    }
}
