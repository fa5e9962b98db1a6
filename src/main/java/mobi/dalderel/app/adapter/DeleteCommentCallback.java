/*
 * Completion handler for a comment delete. On success it reloads the owning adapter's query so the
 * removed row disappears; on failure it only logs the error.
 */
package mobi.dalderel.app.adapter;

import android.util.Log;

import com.parse.DeleteCallback;
import com.parse.ParseException;

class DeleteCommentCallback implements DeleteCallback {
	final ConfirmDeleteListener outer;

	DeleteCommentCallback(ConfirmDeleteListener outer) {
		this.outer = outer;
	}

	@Override
	public void done(ParseException e) {
		if (e == null)
			outer.adapter.loadObjects();
		else
			Log.d(CommentsAdapter.class.getSimpleName(),
					"comment.deleteInBackground ERROR "
							+ e.getLocalizedMessage());

	}
}
