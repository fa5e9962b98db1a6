/*
 * Edit button of the post options dialog: opens ComposeActivity in edit mode for this post's id
 * and closes the options dialog.
 */
package mobi.dalderel.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class EditPostListener
    implements View.OnClickListener
  {
    final PostActivity activity;
    final Dialog dialog;

    EditPostListener(PostActivity activity, Dialog dialog)
    {
      this.activity = activity;
      this.dialog = dialog;
    }

    public void onClick(View view)
    {
      Intent intent = new Intent(this.activity, ComposeActivity.class);
      intent.putExtra("extra_post_id", this.activity.postId);
      intent.setAction("INTENT_ACTION_EDIT_POST");
      // PostActivity.onActivityResult forwards every result to VKUIHelper without checking this
      // request code.
      this.activity.startActivityForResult(intent, 1);
      this.dialog.cancel();
    }
  }
