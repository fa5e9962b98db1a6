/*
 * Finishes a post delete started from the confirmation dialog. On success the activity sets result
 * code 13 with its launching intent and closes; on failure it only logs the message and stays
 * open.
 */
package mobi.dalderel.app.activity;

import android.util.Log;

import com.parse.DeleteCallback;
import com.parse.ParseException;

class PostDeleteCallback implements DeleteCallback
  {
    final ConfirmPostDeleteListener dialogListener;

    PostDeleteCallback(ConfirmPostDeleteListener dialogListener)
    {
      this.dialogListener = dialogListener;
    }

    public void done(ParseException e)
    {
      // A finishing activity sets no result.
      if (!this.dialogListener.activity.isFinishing()) {
        if (e == null) {
          this.dialogListener.activity.setResult(13, this.dialogListener.activity.getIntent());
          this.dialogListener.activity.finish();
        } else {
          Log.d(PostActivity.class.getSimpleName(), "POST DELETED ERROR " + e.getLocalizedMessage());
        }
      }
    }
  }
