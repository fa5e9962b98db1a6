/*
 * Handles VK SDK authorization events for a share started by shareVk. Once a token arrives or is
 * accepted, the post text and image URL go to VK with the activity as the outcome listener. A
 * captcha error opens a captcha dialog, a denied access shows its message, and an expired token
 * starts authorization again.
 */
package mobi.dalderel.app.activity;

import android.app.AlertDialog;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKSdkListener;
import com.vk.sdk.api.VKError;
import com.vk.sdk.dialogs.VKCaptchaDialog;

import mobi.dalderel.app.settings.Prefs;
import mobi.dalderel.app.util.Constants;

class VkShareListener extends VKSdkListener
{
    VkShareListener(PostActivity activity)
    {
		super();
		this.activity = activity;
    }
	
	final PostActivity activity;
	
    public void onCaptchaError(VKError captchaError)
    {
		new VKCaptchaDialog(captchaError).show();
    }
	
    public void onTokenExpired(VKAccessToken expiredToken)
    {
		VKSdk.authorize(Constants.VK_SCOPE);
    }
	
    public void onAccessDenied(VKError authorizationError)
    {
		new AlertDialog.Builder(activity).setMessage(authorizationError.errorMessage).show();
    }
	
    public void onReceiveNewToken(VKAccessToken newToken)
    {
		// A new token is stored under Prefs.VK_ACCESS_TOKEN before posting; a null token is not
		// stored, but the post is still attempted.
		if (newToken != null)
			newToken.saveTokenToSharedPreferences(activity, Prefs.VK_ACCESS_TOKEN);
		// A post without an image is posted as text alone.
		this.activity.socialSharing.postVk(this.activity.post.getText(), this.activity.post.getImage() == null ? null : this.activity.post.getImage().getUrl(), activity);
    }

    public void onAcceptUserToken(VKAccessToken token) {
		// Posts the same way as for a new token, without storing anything.
		activity.socialSharing.postVk(activity.post.getText(), activity.post.getImage() == null ? null : activity.post.getImage().getUrl(), activity);
    }
}
