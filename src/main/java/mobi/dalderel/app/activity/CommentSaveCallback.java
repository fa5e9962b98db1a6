/*
 * Completes a comment submission started by SendCommentListener once the background save returns.
 * The input controls, disabled before the save, are re-enabled whatever the outcome. On success
 * the field is cleared, the keyboard hidden and the comment list reloaded.
 */
package mobi.dalderel.app.activity;

import com.parse.ParseException;
import com.parse.SaveCallback;

import mobi.dalderel.app.util.DeviceUtil;

class CommentSaveCallback implements SaveCallback
  {
    final SendCommentListener outerListener;

    CommentSaveCallback(SendCommentListener outerListener)
    {
      this.outerListener = outerListener;
    }

    public void done(ParseException e)
    {
      // A finishing activity gets no UI updates at all, and its controls stay disabled.
      if (!this.outerListener.activity.isFinishing()) {
        this.outerListener.activity.mSendBtn.setEnabled(true);
        this.outerListener.activity.mCommentView.setEnabled(true);
        if (e == null) {
          // A background fetch picks up the comment count after the save; if it fails, the
          // stale count is shown.
          this.outerListener.activity.post.fetchInBackground(new CommentCountFetchCallback(this));
          DeviceUtil.hideKeyboard(this.outerListener.activity.mCommentView);
          this.outerListener.activity.mCommentView.setText("");
          // The new comment appears by re-running the adapter's query, not by inserting it
          // locally.
          this.outerListener.activity.commentsAdapter.loadObjects();
          this.outerListener.activity.commentsAdapter.notifyDataSetChanged();
        }
      }
    }
  }
