package mobi.dalderel.app.adapter;

import android.app.Activity;

import com.parse.ParseException;
import com.parse.SaveCallback;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * On failure shows the error and enables the like button again; on success shows the post's
 * rating plus one in the rating view. A row that shows another post by now is left alone.
 */
class LikeSaveCallback implements SaveCallback {
	final LikeClickListener outer;

	LikeSaveCallback(LikeClickListener outer) {
		this.outer = outer;
	}

	@Override
	public void done(ParseException e) {
		if (e != null) { // THERE WAS A PROBLEM!
			e.printStackTrace();
			// The cast assumes the adapter's context is an Activity.
			Crouton.showText((Activity) outer.adapter.getContext(), e.getLocalizedMessage(), Style.ALERT);
			if (outer.holder.post == outer.post) outer.holder.likeButton.setEnabled(true);
		} else if (outer.holder.post == outer.post) {
			outer.holder.ratingView.setText("" + (outer.post.getRating() + 1));
		}
	}

}
