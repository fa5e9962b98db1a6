package mobi.dalderel.app.activity;

import android.widget.TextView;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

/**
 * Adds the author's fetched nationality to the name in the post header; a failed fetch leaves the
 * name alone.
 */
class AuthorNationalityCallback implements GetCallback<ParseObject>
  {
    final PostActivity activity;
    final TextView authorView;

    AuthorNationalityCallback(PostActivity activity, TextView authorView)
    {
      this.activity = activity;
      this.authorView = authorView;
    }

    public void done(ParseObject country, ParseException e)
    {
      if (e == null)
        authorView.setText(activity.post.getAuthor().getString("fullName") + ", " + country.getString("nationalityTitle").toLowerCase());
    }
  }
