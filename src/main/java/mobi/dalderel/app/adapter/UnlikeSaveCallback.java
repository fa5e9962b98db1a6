package mobi.dalderel.app.adapter;

import android.app.Activity;

import com.parse.ParseException;
import com.parse.SaveCallback;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * On failure shows the error; on success shows the post's rating minus one in the rating view.
 */
class UnlikeSaveCallback implements SaveCallback {
	final UnlikeClickListener outer;

	UnlikeSaveCallback(UnlikeClickListener outer) {
		this.outer = outer;
	}

	@Override
	public void done(ParseException e) {
		if (e != null) { // THERE WAS A PROBLEM!
			e.printStackTrace();
			// The cast assumes the adapter's context is an Activity.
			Crouton.showText((Activity) outer.adapter.getContext(), e.getLocalizedMessage(), Style.ALERT);
		} else {
			outer.holder.ratingView.setText("" + (outer.post.getRating() - 1));
		}
	}

}
