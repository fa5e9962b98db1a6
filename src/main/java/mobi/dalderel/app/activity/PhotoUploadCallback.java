/*
 * Applies the result of a photo upload to the post being composed, using the uploaded file and the
 * rotated width and height passed in from uploadPhoto.
 */
package mobi.dalderel.app.activity;

import android.view.View;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.SaveCallback;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

class PhotoUploadCallback implements SaveCallback {
	
	final ComposeActivity activity;
	final ParseFile file;
	final int width, height;

	PhotoUploadCallback(final ComposeActivity composeactivity, final ParseFile file, final int photoWidth, final int photoHeight) {
		super();
		this.activity = composeactivity;
		this.file = file;
		this.width = photoWidth;
		this.height = photoHeight;
	}

	@Override
	public void done(ParseException parseexception) {
		if (activity.isFinishing()) return;
		// Cleared whatever the outcome, so publish and removePhoto work again.
		activity.uploading = false;
		activity.mProgressBar.setVisibility(View.INVISIBLE);
		if (parseexception == null) {
			// On success the file and its dimensions are put on the post, which is saved only when
			// publish runs.
			activity.post.put("photo", file);
			activity.post.put("photoWidth", width);
			activity.post.put("photoHeight", height);
			activity.mAttachPhotoBtn.setVisibility(View.INVISIBLE);
			activity.mRemovePhotoBtn.setVisibility(View.VISIBLE);
		} else {
			// On failure the preview is cleared and the attach button returns, so another photo
			// can be chosen.
			Crouton.showText(activity, parseexception.getMessage(), Style.ALERT);
			activity.mAttachPhotoBtn.setVisibility(View.VISIBLE);
			activity.mPostPhoto.setImageResource(android.R.color.transparent);
		}
	}
}
