package com.example.sociallib.app.model;

import android.net.Uri;
import android.os.Bundle;

import com.example.sociallib.app.sample.SocialType;

/**
 * Facebook's OAuth implicit flow: the login dialog sends the browser to the redirect URL with the
 * access token in the fragment (and the user id when the redirect carries one), or an error.
 */
public class FacebookSocialObject extends SocialObject {

    private final String appId;
    private final String redirectUrl;

    public FacebookSocialObject(SocialCallback callback, String appId, String redirectUrl) {
        this.mSocialCallback = callback;
        this.appId = appId;
        this.redirectUrl = redirectUrl;
    }

    @Override
    public String getUrl() {
        return "https://www.facebook.com/dialog/oauth?client_id=" + Uri.encode(appId)
                + "&redirect_uri=" + Uri.encode(redirectUrl) + "&display=touch&response_type=token";
    }

    @Override
    public Boolean isParseResponseSuccess(String callbackUrl) {
        Bundle bundle = VkSocialObject.parseRedirect(callbackUrl, redirectUrl, SocialType.FACEBOOK);
        if (bundle == null) {
            return false;
        }
        if (bundle.containsKey(ERROR_CONST) || bundle.getString(ACCESS_TOKEN) == null) {
            mSocialCallback.isFailed(bundle);
            return false;
        }
        mSocialCallback.isSucceed(bundle);
        return true;
    }
}
