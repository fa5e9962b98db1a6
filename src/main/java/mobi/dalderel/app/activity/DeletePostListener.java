/*
 * Delete button of the post options dialog: opens the confirmation dialog, then closes the options
 * dialog, so a delete always needs a second confirmation.
 */
package mobi.dalderel.app.activity;

import android.app.Dialog;
import android.view.View;

class DeletePostListener
    implements View.OnClickListener
  {
    final PostActivity activity;
    final Dialog dialog;

    DeletePostListener(PostActivity activity, Dialog dialog)
    {
      this.activity = activity;
      this.dialog = dialog;
    }

    public void onClick(View view)
    {
      this.activity.confirmDelete();
      this.dialog.cancel();
    }
  }
