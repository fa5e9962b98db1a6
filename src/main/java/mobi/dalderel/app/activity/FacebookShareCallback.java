/*
 * Runs once the post's nationality record has been fetched for a Facebook share, then starts the
 * share with the post text, an author caption and the image URL.
 */
package mobi.dalderel.app.activity;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import mobi.dalderel.app.model.Nationality;

class FacebookShareCallback implements GetCallback<ParseObject>
  {
    final PostActivity activity;

    FacebookShareCallback(PostActivity activity)
    {
      this.activity = activity;
    }

    /**
     * An image-less post shares an empty image URL. A failed fetch reports the share as failed.
     */
    public void done(ParseObject parseObject, ParseException e)
    {
      if (e != null) {
        activity.onFailure();
        return;
      }
      String socialImage = activity.post.getImage() == null ? ""
                : activity.post.getImage().getUrl();
      Nationality nationality = (Nationality) parseObject;
      // The caption joins the author's fullName and the nationality title with a comma and a
      // space, so "Name" and "Title" give "Name, Title".
      activity.socialSharing.shareFacebook(activity.post.getText(),
                activity.post.getAuthor().getString("fullName") + ", " + nationality.getNationalityTitle(),
                socialImage, new FacebookSharedListener(this));
	  }
  }
