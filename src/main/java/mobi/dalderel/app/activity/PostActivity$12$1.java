package mobi.dalderel.app.activity;

import mobi.dalderel.app.util.SocialSharing;

/**
 * Listener with empty handlers, so Facebook shares give no feedback.
 */
class PostActivity$12$1 implements SocialSharing.OnSocialSharedListener
	{
		PostActivity$12$1(PostActivity$12 callback)
		{
		}

		public void onSuccess()
		{
		}

		public void onFailure()
		{
		}
	}
