package mobi.dalderel.app.activity;

import android.view.View;

class PostActivity$6
    implements View.OnClickListener
  {
    final PostActivity activity;

    PostActivity$6(PostActivity activity)
    {
      this.activity = activity;
    }

    /**
     * Redraws the count from the post as it stands; no fetch is made.
     */
    public void onClick(View view)
    {
      this.activity.commentCountView.setText(this.activity.formatCommentCount(this.activity.post.getCommentCount()));
    }
  }
