// Stand-in for the VK SDK's VKAccessToken (com.vk.sdk): the access token and user id of the VK
// account that VKSdk signed in, which the app can keep in its shared preferences.
package com.vk.sdk;

import android.content.Context;
import android.preference.PreferenceManager;

public class VKAccessToken {

    public final String accessToken;
    public final String userId;

    VKAccessToken(String accessToken, String userId) {
        this.accessToken = accessToken;
        this.userId = userId;
    }

    public void saveTokenToSharedPreferences(Context context, String tokenKey) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(tokenKey, "access_token=" + accessToken + "&user_id=" + userId)
                .apply();
    }
}
