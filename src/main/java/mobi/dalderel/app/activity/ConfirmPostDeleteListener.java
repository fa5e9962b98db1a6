/*
 * Positive-button handler of the delete confirmation: closes the dialog, then starts a background
 * delete of the loaded post that PostDeleteCallback completes.
 */
package mobi.dalderel.app.activity;

import android.content.DialogInterface;

class ConfirmPostDeleteListener
    implements DialogInterface.OnClickListener
  {
    final PostActivity activity;

    ConfirmPostDeleteListener(PostActivity activity)
    {
      this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
      dialog.cancel();
      this.activity.post.deleteInBackground(new PostDeleteCallback(this));
    }
  }
