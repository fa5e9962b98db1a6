// Stand-in for the VK SDK's VKSdk (com.vk.sdk), whose sign-in goes through the VK app or site.
// Here authorize() answers the listener from the main looper with the account set in the system
// properties "stub.vk.user_id" and "stub.vk.access_token" (a new token), or, when none is set,
// with access denied. The token given stays the SDK's access token, which VKRequest needs.
package com.vk.sdk;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.api.VKError;

public final class VKSdk {

    private static final String USER_ID_PROPERTY = "stub.vk.user_id";
    private static final String ACCESS_TOKEN_PROPERTY = "stub.vk.access_token";

    private static VKSdkListener listener;
    private static VKAccessToken accessToken;

    private VKSdk() {
    }

    public static void initialize(VKSdkListener sdkListener, String appId) {
        listener = sdkListener;
    }

    public static VKAccessToken getAccessToken() {
        return accessToken;
    }

    public static void authorize(String... scope) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                VKSdkListener current = listener;
                if (current == null) {
                    return;
                }
                String userId = System.getProperty(USER_ID_PROPERTY);
                String accessToken = System.getProperty(ACCESS_TOKEN_PROPERTY);
                if (userId == null || accessToken == null) {
                    VKSdk.accessToken = null;
                    current.onAccessDenied(new VKError("No VK account is signed in on this device"));
                } else {
                    VKSdk.accessToken = new VKAccessToken(accessToken, userId);
                    current.onReceiveNewToken(VKSdk.accessToken);
                }
            }
        });
    }
}
