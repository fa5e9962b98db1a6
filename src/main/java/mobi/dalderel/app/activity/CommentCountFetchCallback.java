/*
 * Refreshes the post's comment count after the background fetch that follows a saved comment.
 */
package mobi.dalderel.app.activity;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

class CommentCountFetchCallback implements GetCallback<ParseObject>
  {
    final CommentSaveCallback saveCallback;

    CommentCountFetchCallback(CommentSaveCallback saveCallback)
    {
      this.saveCallback = saveCallback;
    }

    public void done(ParseObject post, ParseException e)
    {
      // The count is redrawn even when the fetch fails; it then shows the post's count from before
      // the fetch.
      if (e != null)
        e.printStackTrace();
      PostActivity activity = this.saveCallback.outerListener.activity;
      activity.commentCountView.setText(activity.formatCommentCount(activity.post.getCommentCount()));
    }
  }
