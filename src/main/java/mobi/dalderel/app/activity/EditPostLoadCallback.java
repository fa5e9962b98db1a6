/*
 * Receives the post fetched in edit mode. done casts the result to Post and passes it to
 * onPostLoaded. onPostLoaded ignores it if the activity is finishing. Otherwise it stores the post
 * on the activity and fills the form through fillForm, or shows the Parse error
 * message as an alert.
 */
package mobi.dalderel.app.activity;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import mobi.dalderel.app.model.Post;

class EditPostLoadCallback implements GetCallback<Post> {
	
	final ComposeActivity activity;

	EditPostLoadCallback(final ComposeActivity composeactivity) {
		super();
		this.activity = composeactivity;
	}

	@Override
	public void done(Post parseobject, ParseException parseexception) {
		onPostLoaded(parseobject, parseexception);
		
	}
	
	public void onPostLoaded(Post loadedPost, ParseException parseexception) {
		if (activity.isFinishing()) return;

		if (parseexception == null) {
			activity.post = loadedPost;

			activity.fillForm();
		} else {
			Crouton.showText(activity, parseexception.getMessage(), Style.ALERT);
		}
	}
}
