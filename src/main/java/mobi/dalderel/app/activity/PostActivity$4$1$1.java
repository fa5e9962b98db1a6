package mobi.dalderel.app.activity;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

class PostActivity$4$1$1 implements GetCallback<ParseObject>
  {
    final PostActivity$4$1 saveCallback;

    PostActivity$4$1$1(PostActivity$4$1 saveCallback)
    {
      this.saveCallback = saveCallback;
    }

    public void done(ParseObject post, ParseException e)
    {
      if (e != null)
        e.printStackTrace();
      PostActivity activity = this.saveCallback.outerListener.activity;
      activity.commentCountView.setText(activity.formatCommentCount(activity.post.getCommentCount()));
    }
  }
