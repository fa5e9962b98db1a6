/*
 * Handles the result of a Facebook login for SignUpOrLoginActivity. A success logs a debug line
 * and asks the SDK to fetch the profile for the new access token. A cancel does nothing, and an
 * error may log the user out.
 */
package mobi.dalderel.app.activity;

import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    final SignUpOrLoginActivity activity;

    FacebookLoginCallback(SignUpOrLoginActivity activity) {
        this.activity = activity;
    }

    public void handleLoginResult(LoginResult loginResult) {
        Log.d("Success", "Login");
        Profile.fetchProfileForCurrentAccessToken();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException error) {
        // Logs out only when an access token is still current, so an error with no token leaves
        // login state alone.
        if (((error instanceof FacebookException)) && (AccessToken.getCurrentAccessToken() != null)) {
            LoginManager.getInstance().logOut();
        }
    }

    @Override
    public void onSuccess(LoginResult loginResult)
    {
        handleLoginResult(loginResult);
    }

}
