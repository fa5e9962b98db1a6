// Stand-in for the Odnoklassniki SDK's Odnoklassniki (ru.ok.android.sdk), whose sign-in goes
// through the OK app or site. Here requestAuthorization() answers the token listener from the main
// looper with the access token set in the system property "stub.ok.access_token", or, when none
// is set, with an error.
package ru.ok.android.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Odnoklassniki {

    private static final String ACCESS_TOKEN_PROPERTY = "stub.ok.access_token";

    private OkTokenRequestListener tokenRequestListener;

    private Odnoklassniki() {
    }

    public static Odnoklassniki createInstance(Context context, String appId, String appSecret, String appKey) {
        return new Odnoklassniki();
    }

    public void setTokenRequestListener(OkTokenRequestListener listener) {
        tokenRequestListener = listener;
    }

    public void removeTokenRequestListener() {
        tokenRequestListener = null;
    }

    public void requestAuthorization(Context context, boolean oauthOnly, String... permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OkTokenRequestListener listener = tokenRequestListener;
                if (listener == null) {
                    return;
                }
                String accessToken = System.getProperty(ACCESS_TOKEN_PROPERTY);
                if (accessToken == null) {
                    listener.onError();
                } else {
                    listener.onSuccess(accessToken);
                }
            }
        });
    }
}
