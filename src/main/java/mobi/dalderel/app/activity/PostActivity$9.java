package mobi.dalderel.app.activity;

import android.app.Dialog;
import android.view.View;

class PostActivity$9
    implements View.OnClickListener
{
    final Dialog dialog;

    PostActivity$9(PostActivity activity, Dialog dialog)
    {
      this.dialog = dialog;
    }

    /**
     * Closes the options dialog without acting.
     */
    public void onClick(View view)
    {
      this.dialog.cancel();
    }
  }
