/*
 * Send button handler: checks the comment text and saves it as a new feed item linked to this
 * post. Both controls are disabled first. The empty case re-enables them at once, and the save
 * case leaves that to CommentSaveCallback.
 */
package mobi.dalderel.app.activity;

import android.text.TextUtils;
import android.view.View;

import com.parse.ParseObject;
import com.parse.ParseUser;

import mobi.dalderel.app.model.FeedItem;
import mobi.dalderel.app.model.Post;

class SendCommentListener
    implements View.OnClickListener
  {
    final PostActivity activity;

    SendCommentListener(PostActivity activity)
    {
      this.activity = activity;
    }

    public void onClick(View view)
    {
      this.activity.mSendBtn.setEnabled(false);
      this.activity.mCommentView.setEnabled(false);

      // Trimmed, so input of only whitespace counts as empty.
      String commentText = this.activity.mCommentView.getText().toString().trim();
      if (TextUtils.isEmpty(commentText)) {
        this.activity.mSendBtn.setEnabled(true);
        this.activity.mCommentView.setEnabled(true);
        this.activity.mCommentView.setError("Пустой текст комментария");
        this.activity.mCommentView.setText("");
      } else {
        FeedItem item = new FeedItem();
        item.setContent(commentText);
        item.setAuthor(ParseUser.getCurrentUser());
        item.setType(3);
        // A pointer built from postId alone, so saving a comment needs no loaded Post object.
        item.setPost((Post)ParseObject.createWithoutData("Post", this.activity.postId));
        item.saveInBackground(new CommentSaveCallback(this));
      }
    }
  }
