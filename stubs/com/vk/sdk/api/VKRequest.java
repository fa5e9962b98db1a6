// Stand-in for the VK SDK's VKRequest (com.vk.sdk.api), which calls a VK API method over the
// network. The one method the app calls, wall.post, is kept here on the wall of the account that
// VKSdk signed in (in this process), and answered with its post id ({"response":{"post_id":n}});
// without a signed-in account, or for another method, the answer is an error. The listener is
// answered from the main looper. users.get, which VK serves without sign-in, answers the profile of
// the account set in the system properties "stub.vk.user_id", "stub.vk.first_name",
// "stub.vk.last_name", "stub.vk.sex" (1 a woman, 2 a man), "stub.vk.bdate" (D.M.YYYY) and
// "stub.vk.photo_200" ({"response":[{...}]}), and an error for any other user id.
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class VKRequest {

    private static final List<VKParameters> wall = new ArrayList<VKParameters>();

    public final String methodName;
    public final VKParameters methodParameters;

    public VKRequest(String method, VKParameters parameters) {
        this.methodName = method;
        this.methodParameters = parameters;
    }

    public void executeWithListener(final VKRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                VKAccessToken token = VKSdk.getAccessToken();
                if ("users.get".equals(methodName)) {
                    answerUser(listener);
                } else if (token == null) {
                    listener.onError(new VKError("User authorization failed: no access token"));
                } else if (!"wall.post".equals(methodName)) {
                    listener.onError(new VKError("Unknown method passed: " + methodName));
                } else {
                    int postId;
                    synchronized (wall) {
                        wall.add(methodParameters);
                        postId = wall.size();
                    }
                    try {
                        JSONObject response = new JSONObject().put("post_id", postId);
                        listener.onComplete(new VKResponse(VKRequest.this, new JSONObject().put("response", response)));
                    } catch (JSONException e) {
                        listener.onError(new VKError(e.getMessage()));
                    }
                }
            }
        });
    }

    private void answerUser(VKRequestListener listener) {
        String userId = System.getProperty("stub.vk.user_id");
        if (userId == null || !userId.equals(String.valueOf(methodParameters.get("user_ids")))) {
            listener.onError(new VKError("Invalid user id"));
            return;
        }
        try {
            JSONObject user = new JSONObject().put("id", userId);
            for (String field : new String[] {"first_name", "last_name", "bdate", "photo_200"}) {
                user.put(field, System.getProperty("stub.vk." + field));
            }
            user.put("sex", Integer.parseInt(System.getProperty("stub.vk.sex", "0")));
            listener.onComplete(new VKResponse(this, new JSONObject().put("response", new JSONArray().put(user))));
        } catch (JSONException e) {
            listener.onError(new VKError(e.getMessage()));
        }
    }

    /**
     * The outcome of a request; both callbacks do nothing unless overridden.
     */
    public abstract static class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }
    }
}
