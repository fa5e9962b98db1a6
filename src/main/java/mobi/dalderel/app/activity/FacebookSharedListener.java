/*
 * Listener handed to the Facebook share; its success and failure handlers take no action, so the
 * activity shows no message on this path.
 */
package mobi.dalderel.app.activity;

import mobi.dalderel.app.util.SocialSharing;

class FacebookSharedListener implements SocialSharing.OnSocialSharedListener
	{
		FacebookSharedListener(FacebookShareCallback callback)
		{
		}

		public void onSuccess()
		{
		}

		public void onFailure()
		{
		}
	}
