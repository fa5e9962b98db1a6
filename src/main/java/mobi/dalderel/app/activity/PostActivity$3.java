package mobi.dalderel.app.activity;

import android.view.View;

class PostActivity$3
    implements View.OnClickListener
  {
    final PostActivity activity;

    PostActivity$3(PostActivity activity)
    {
      this.activity = activity;
    }

    /**
     * Clears the empty-text error once the user taps the field again.
     */
    public void onClick(View view)
    {
      this.activity.mCommentView.setError(null);
    }
  }
