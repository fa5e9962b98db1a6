// Stand-in for the Odnoklassniki SDK's Odnoklassniki (ru.ok.android.sdk), whose sign-in goes
// through the OK app or site. Here requestAuthorization() answers the token listener from the main
// looper with the access token set in the system property "stub.ok.access_token", or, when none
// is set, with an error. request() answers the API method the app posts with, mediatopic.post,
// for the authorized session: the topic is kept here (in this process) and its id returned; and
// users.getCurrentUser, the signed-in account's profile from the system properties "stub.ok.uid",
// "stub.ok.first_name", "stub.ok.last_name", "stub.ok.gender" (male or female), "stub.ok.birthday"
// (yyyy-MM-dd) and "stub.ok.pic_2".
package ru.ok.android.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Odnoklassniki {

    private static final String ACCESS_TOKEN_PROPERTY = "stub.ok.access_token";

    private static final List<Map<String, String>> topics = new ArrayList<Map<String, String>>();

    private OkTokenRequestListener tokenRequestListener;
    private volatile String accessToken;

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
                accessToken = System.getProperty(ACCESS_TOKEN_PROPERTY);
                if (accessToken == null) {
                    listener.onError();
                } else {
                    listener.onSuccess(accessToken);
                }
            }
        });
    }

    /**
     * Calls an API method for the authorized session and returns its JSON answer: for
     * mediatopic.post the new topic's id as a JSON string, for users.getCurrentUser the profile,
     * else an error object.
     */
    public String request(String method, Map<String, String> params, String httpMethod) throws IOException {
        if (accessToken == null) {
            return "{\"error_code\":102,\"error_msg\":\"PARAM_SESSION_EXPIRED\"}";
        }
        if ("users.getCurrentUser".equals(method)) {
            return currentUser();
        }
        if (!"mediatopic.post".equals(method)) {
            return "{\"error_code\":3,\"error_msg\":\"METHOD : Method not found\"}";
        }
        synchronized (topics) {
            topics.add(params);
            return JSONObject.quote(String.valueOf(topics.size()));
        }
    }

    private String currentUser() throws IOException {
        String uid = System.getProperty("stub.ok.uid");
        if (uid == null) {
            return "{\"error_code\":100,\"error_msg\":\"PARAM : No user for this session\"}";
        }
        JSONObject user = new JSONObject();
        try {
            user.put("uid", uid);
            for (String field : new String[] {"first_name", "last_name", "gender", "birthday", "pic_2"}) {
                user.put(field, System.getProperty("stub.ok." + field));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return user.toString();
    }
}
