/*
 * Shows a full-screen dialog whose WebView opens the chosen network's login page and watches each
 * navigation. The constructor picks a SocialObject for the type and loads its URL. The inner
 * client passes every redirect to that object, and closes the dialog when it reports success or
 * when a page fails to load.
 */
package com.example.sociallib.app;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.sociallib.app.model.FacebookSocialObject;
import com.example.sociallib.app.model.SocialObject;
import com.example.sociallib.app.model.SocialObject.SocialCallback;
import com.example.sociallib.app.model.VkSocialObject;
import com.example.sociallib.app.sample.SocialType;

public class AutoDialog extends Dialog {

    private WebView webView;
    /**
     * Assigned once in the constructor, only for VK and FACEBOOK, and read by the inner client on
     * every redirect.
     */
    SocialObject socialObject;
    private final String userIdPrefix = "user_id=";

    public AutoDialog(Context context, SocialCallback callback, SocialType socialType) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setContentView(R.layout.view_auth_social);

        switch (socialType) {
            case VK:
                socialObject = new VkSocialObject(callback, "YOUR_VK_APP_ID", "vkontakte.ru", "status");

                break;
            case FACEBOOK:
                socialObject = new FacebookSocialObject(callback, "YOUR_FACEBOOK_APP_ID", "https://www.google.com.ua/");
                break;
        }

        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClientCallback());
        // Comes after setWebViewClient, so the first page and all its redirects already pass
        // through WebViewClientCallback.
        webView.loadUrl(socialObject.getUrl());
    }

    private final class WebViewClientCallback extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String callbackUrl) {
            // Returning true stops the WebView from handling the navigation itself, which is why
            // the URL is loaded explicitly below. Each redirect is checked by socialObject first.
            if (socialObject.isParseResponseSuccess(callbackUrl)) {
                AutoDialog.this.dismiss();
            }
            view.loadUrl(callbackUrl);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Only the part before any query or fragment is logged.
            Log.e("ERROR", withoutParameters(url));
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any load error closes the dialog.
            AutoDialog.this.dismiss();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e("onPageFinished", withoutParameters(url));
        }

        // Cuts off query and fragment, which may carry the access token
        private String withoutParameters(String url) {
            if (url == null) {
                return null;
            }
            int end = url.length();
            int query = url.indexOf('?');
            if (query >= 0) {
                end = query;
            }
            int fragment = url.indexOf('#');
            if (fragment >= 0 && fragment < end) {
                end = fragment;
            }
            return url.substring(0, end);
        }
    }
}
