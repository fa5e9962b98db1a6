/*
 * Cancel-button handler of the post options dialog from showPostMenu; it closes the dialog it was
 * built with and never uses the activity.
 */
package mobi.dalderel.app.activity;

import android.app.Dialog;
import android.view.View;

class CancelPostOptionsListener
    implements View.OnClickListener
{
    final Dialog dialog;

    CancelPostOptionsListener(PostActivity activity, Dialog dialog)
    {
      this.dialog = dialog;
    }

    public void onClick(View view)
    {
      this.dialog.cancel();
    }
  }
