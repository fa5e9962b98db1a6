/*
 * Tapping the comment input clears the error that SendCommentListener sets when an empty comment
 * is submitted.
 */
package mobi.dalderel.app.activity;

import android.view.View;

class CommentFieldClickListener
    implements View.OnClickListener
  {
    final PostActivity activity;

    CommentFieldClickListener(PostActivity activity)
    {
      this.activity = activity;
    }

    public void onClick(View view)
    {
      this.activity.mCommentView.setError(null);
    }
  }
