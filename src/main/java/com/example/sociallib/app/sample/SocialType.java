/*
 * Lists the social networks a login dialog may be requested for.
 */
package com.example.sociallib.app.sample;

public enum SocialType {
    VK,
    FACEBOOK,
    GOOGLE_PLUS,
    INSTAGRAM,
    LINKEDIN,
    ODNOKLASSNIKI
}
