/*
 * Base for one network's login flow: a subclass supplies the authorization page URL and decides
 * from each redirect URL whether login succeeded, reporting through mSocialCallback; the constants
 * are shared key names.
 */
package com.example.sociallib.app.model;

import android.os.Bundle;

public abstract class SocialObject {

    public static final String ACCESS_TOKEN = "access_token";

    public static final String USER_ID = "user_id";

    public static final String SOCIAL_TYPE = "social_type";
    public static final String ERROR_CONST = "error";

    protected SocialCallback mSocialCallback;
    public abstract Boolean isParseResponseSuccess(String callbackUrl);
    public abstract String getUrl();

    public interface SocialCallback {
        void isSucceed(Bundle bundle);
        void isFailed(Bundle bundle);
        //set more callbacks here if needs
    }
}
