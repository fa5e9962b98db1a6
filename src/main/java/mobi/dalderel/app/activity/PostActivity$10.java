package mobi.dalderel.app.activity;

import android.content.DialogInterface;

/**
 * Negative button of the delete confirmation; it only closes the dialog.
 */
class PostActivity$10
    implements DialogInterface.OnClickListener
  {
    PostActivity$10(PostActivity activity)
    {
    }

    public void onClick(DialogInterface dialog, int which)
    {
      dialog.cancel();
    }
  }
