/*
 * Completes a publish once the post has been saved. On success it sets the result for whichever
 * screen started this one, opens SharePostActivity with the post, and closes. On failure it shows
 * the localized error, and the user can try again.
 */
package mobi.dalderel.app.activity;

import android.app.Activity;
import android.content.Intent;

import com.parse.ParseException;
import com.parse.SaveCallback;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import mobi.dalderel.app.util.parse.ParsePostHolder;

class PublishCallback implements SaveCallback {

	PublishCallback(final ComposeActivity composeactivity) {
		super();
		this.activity = composeactivity;
	}

	@Override
	public void done(ParseException parseexception) {
		if (activity.isFinishing()) return;
		if (parseexception == null) {
			Intent responseIntent;

			// With no parent activity, an edit returns the original post id. A new post instead
			// returns its fresh object id and is also handed to ParsePostHolder. Inside a parent,
			// the parent gets RESULT_OK with no data.
			if (activity.getParent() == null) {
				if (activity.getIntent().getAction() != null
						&& activity.getIntent().getAction().equals("INTENT_ACTION_EDIT_POST")) {
					responseIntent = new Intent();
					responseIntent.putExtra("extra_post_id", activity.postId);
					activity.setResult(Activity.RESULT_OK, responseIntent);
				} else {
					responseIntent = new Intent();
					responseIntent.putExtra("extra_post_id", activity.post.getObjectId());

					activity.setResult(Activity.RESULT_OK, responseIntent);
					ParsePostHolder.getInstance().setPost(activity.post);
				}
			} else {
				activity.getParent().setResult(Activity.RESULT_OK, null);
			}

			SharePostActivity.start(activity, activity.post);
			activity.finish();
		} else {
			Crouton.showText(activity, parseexception.getLocalizedMessage(), Style.ALERT);
		}
		// Reached on both outcomes, undoing the disable done at the start of publish.
		activity.mPublishBtn.setEnabled(true);
	}

	final ComposeActivity activity;
}
