package com.example.sociallib.app.model;

import android.net.Uri;
import android.os.Bundle;

import com.example.sociallib.app.sample.SocialType;

/**
 * VK's OAuth implicit flow: the login page of oauth.DOMAIN sends the browser to its blank.html,
 * with the access token and the user id in the fragment, or an error there.
 */
public class VkSocialObject extends SocialObject {

    private final String appId;
    private final String domain;
    private final String scope;

    public VkSocialObject(SocialCallback callback, String appId, String domain, String scope) {
        this.mSocialCallback = callback;
        this.appId = appId;
        this.domain = domain;
        this.scope = scope;
    }

    private String getRedirectUrl() {
        return "https://oauth." + domain + "/blank.html";
    }

    @Override
    public String getUrl() {
        return "https://oauth." + domain + "/authorize?client_id=" + Uri.encode(appId)
                + "&scope=" + Uri.encode(scope) + "&redirect_uri=" + Uri.encode(getRedirectUrl())
                + "&display=touch&response_type=token";
    }

    @Override
    public Boolean isParseResponseSuccess(String callbackUrl) {
        Bundle bundle = parseRedirect(callbackUrl, getRedirectUrl(), SocialType.VK);
        if (bundle == null) {
            return false;
        }
        if (bundle.containsKey(ERROR_CONST) || bundle.getString(ACCESS_TOKEN) == null
                || bundle.getString(USER_ID) == null) {
            mSocialCallback.isFailed(bundle);
            return false;
        }
        mSocialCallback.isSucceed(bundle);
        return true;
    }

    /**
     * The redirect's query and fragment parameters with SOCIAL_TYPE, or null when the URL is
     * another page than the redirect.
     */
    static Bundle parseRedirect(String callbackUrl, String redirectUrl, SocialType socialType) {
        if (callbackUrl == null || !callbackUrl.startsWith(redirectUrl)) {
            return null;
        }
        Uri uri = Uri.parse(callbackUrl);
        Bundle bundle = new Bundle();
        bundle.putInt(SOCIAL_TYPE, socialType.ordinal());
        for (String parameters : new String[] {uri.getEncodedQuery(), uri.getEncodedFragment()}) {
            if (parameters == null) {
                continue;
            }
            for (String pair : parameters.split("&")) {
                int split = pair.indexOf('=');
                if (split > 0) {
                    bundle.putString(Uri.decode(pair.substring(0, split)), Uri.decode(pair.substring(split + 1)));
                }
            }
        }
        return bundle;
    }
}
