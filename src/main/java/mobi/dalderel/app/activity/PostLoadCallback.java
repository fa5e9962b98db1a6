/*
 * Receives the post requested in onCreate and builds the screen from it. On success it stores the
 * post, creates the adapter, adds the header and then attaches the adapter; the header reads the
 * stored post. On failure the error message appears as a Crouton alert.
 */
package mobi.dalderel.app.activity;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import mobi.dalderel.app.model.Post;

class PostLoadCallback implements GetCallback<Post> {
    final PostActivity activity;

    PostLoadCallback(PostActivity activity) {
      this.activity = activity;
    }

    public void done(Post object, ParseException e) {
      onPostLoaded(object, e);
    }



    public void onPostLoaded(Post post, ParseException e)
    {
      // A finishing activity ignores the result entirely.
      if (!activity.isFinishing())
      {
        if (e == null)
        {
          activity.post = post;
          this.activity.createCommentsAdapter();
          this.activity.addPostHeader();
          this.activity.mListView.setAdapter(this.activity.commentsAdapter);
          return;
        }
        Crouton.showText(this.activity, e.getMessage(), Style.ALERT);
      }
    }
  }
