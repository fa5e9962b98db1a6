package mobi.dalderel.app.util;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.parse.ParseFile;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import ru.ok.android.sdk.Odnoklassniki;
import ru.ok.android.sdk.OkTokenRequestListener;

/**
 * Shares to social networks: Facebook through the SDK's share API, VK as a wall post of the
 * account VKSdk signed in, Odnoklassniki as a media topic after its sign-in. The outcome goes to
 * the listener passed, or, where none is passed, to the activity when it is a listener.
 */
public class SocialSharing {

    public interface OnSocialSharedListener {
        void onSuccess();

        void onFailure();
    }

    private final Activity activity;

    public SocialSharing(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shares a text under a title, with a picture when imageUrl is not empty.
     */
    public void shareFacebook(String text, String title, String imageUrl, OnSocialSharedListener listener) {
        shareFacebook(null, title, text, imageUrl, listener);
    }

    /**
     * Shares a link with its title, description and picture. With a Facebook session allowed to
     * publish, it is posted at once; otherwise the SDK's share dialog asks the user.
     */
    public void shareFacebook(String url, String title, String description, String imageUrl,
                              final OnSocialSharedListener listener) {
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
                .setContentTitle(title)
                .setContentDescription(description);
        if (!TextUtils.isEmpty(url)) {
            builder.setContentUrl(Uri.parse(url));
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            builder.setImageUrl(Uri.parse(imageUrl));
        }
        ShareLinkContent content = builder.build();

        ShareApi shareApi = new ShareApi(content);
        if (shareApi.canShare()) {
            shareApi.share(new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    report(listener, true);
                }

                @Override
                public void onCancel() {
                    report(listener, false);
                }

                @Override
                public void onError(FacebookException error) {
                    report(listener, false);
                }
            });
        } else {
            ShareDialog.show(activity, content);
        }
    }

    /**
     * Posts a link on the VK wall.
     */
    public void postVk(String url) {
        postVk(null, url, null);
    }

    /**
     * Posts a text on the VK wall, with a link (e.g. a picture's) when url is not null.
     */
    public void postVk(String text, String url, final OnSocialSharedListener listener) {
        VKParameters parameters = new VKParameters();
        if (text != null) {
            parameters.put("message", text);
        }
        if (url != null) {
            parameters.put("attachments", url);
        }
        new VKRequest("wall.post", parameters).executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                report(listener, true);
            }

            @Override
            public void onError(VKError error) {
                report(listener, false);
            }
        });
    }

    /**
     * Posts a text on Odnoklassniki, with the image's link when there is one.
     */
    public void shareOk(String text, ParseFile image) {
        postOk(text, image == null ? null : image.getUrl());
    }

    /**
     * Posts a link on Odnoklassniki.
     */
    public void postOk(String url) {
        postOk(null, url);
    }

    private void postOk(final String text, final String url) {
        final Odnoklassniki odnoklassniki = Odnoklassniki.createInstance(activity.getApplicationContext(),
                "YOUR_OK_APP_ID", "YOUR_OK_APP_SECRET", "YOUR_OK_APP_KEY");
        odnoklassniki.setTokenRequestListener(new OkTokenRequestListener() {
            @Override
            public void onSuccess(String accessToken) {
                odnoklassniki.removeTokenRequestListener();
                new OkPostTask(odnoklassniki, text, url).execute();
            }

            @Override
            public void onError() {
                odnoklassniki.removeTokenRequestListener();
                report(null, false);
            }

            @Override
            public void onCancel() {
                odnoklassniki.removeTokenRequestListener();
                report(null, false);
            }
        });
        odnoklassniki.requestAuthorization(activity, false, "VALUABLE ACCESS");
    }

    private void report(OnSocialSharedListener listener, boolean success) {
        if (listener == null && activity instanceof OnSocialSharedListener) {
            listener = (OnSocialSharedListener) activity;
        }
        if (listener == null || activity.isFinishing()) {
            return;
        }
        if (success) {
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
    }

    /**
     * Posts the media topic off the main thread; an answer with an error code is a failure.
     */
    private class OkPostTask extends AsyncTask<Void, Void, Boolean> {
        private final Odnoklassniki odnoklassniki;
        private final String text;
        private final String url;

        OkPostTask(Odnoklassniki odnoklassniki, String text, String url) {
            this.odnoklassniki = odnoklassniki;
            this.text = text;
            this.url = url;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                JSONArray media = new JSONArray();
                if (text != null) {
                    media.put(new JSONObject().put("type", "text").put("text", text));
                }
                if (url != null) {
                    media.put(new JSONObject().put("type", "link").put("url", url));
                }
                Map<String, String> request = new HashMap<String, String>();
                request.put("type", "USER");
                request.put("attachment", new JSONObject().put("media", media).toString());
                String answer = odnoklassniki.request("mediatopic.post", request, "post");
                return answer != null && !answer.contains("error_code");
            } catch (IOException e) {
                return false;
            } catch (JSONException e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean posted) {
            report(null, posted);
        }
    }
}
