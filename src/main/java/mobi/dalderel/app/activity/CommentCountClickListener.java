/*
 * Tapping the comment count label redraws it from the count held on the loaded post, with the
 * activity's Russian plural formatting and no refetch.
 */
package mobi.dalderel.app.activity;

import android.view.View;

class CommentCountClickListener
    implements View.OnClickListener
  {
    final PostActivity activity;

    CommentCountClickListener(PostActivity activity)
    {
      this.activity = activity;
    }

    public void onClick(View view)
    {
      this.activity.commentCountView.setText(this.activity.formatCommentCount(this.activity.post.getCommentCount()));
    }
  }
