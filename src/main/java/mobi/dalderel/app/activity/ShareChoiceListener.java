/*
 * Handles a pick in the share chooser from shareOther by comparing the chosen label with the
 * string resources and calling the matching share method.
 */
package mobi.dalderel.app.activity;

import android.content.DialogInterface;

import mobi.dalderel.app.R;

class ShareChoiceListener implements DialogInterface.OnClickListener
{
    final PostActivity activity;
    final CharSequence[] items;

    ShareChoiceListener(PostActivity activity, CharSequence[] items)
    {
      this.activity = activity;
      this.items = items;
    }

    public void onClick(DialogInterface dialog, int which)
      {
        // Matching is by text, so each label must equal its resource string, and a label matching
        // none does nothing. Cancel dismisses explicitly; the other choices rely on the list
        // dialog closing itself.
        if (items[which].equals(activity.getString(R.string.fb_app)))
          activity.shareFb();
        else if (items[which].equals(activity.getString(R.string.vk_app)))
          activity.shareVk();
        else if (items[which].equals(activity.getString(R.string.ok_app)))
          activity.shareOk();
        else if (items[which].equals(activity.getString(R.string.share_cancel)))
          dialog.dismiss();
	  }
  }
