/*
 * Negative-button handler of the delete confirmation dialog built in confirmDelete; it only
 * dismisses the dialog and leaves the post untouched.
 */
package mobi.dalderel.app.activity;

import android.content.DialogInterface;

class CancelPostDeleteListener
    implements DialogInterface.OnClickListener
  {
    CancelPostDeleteListener(PostActivity activity)
    {
    }

    public void onClick(DialogInterface dialog, int which)
    {
      dialog.cancel();
    }
  }
