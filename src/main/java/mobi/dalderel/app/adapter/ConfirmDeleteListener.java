/*
 * Positive-button handler of the delete confirmation dialog. It closes the dialog, then deletes
 * the captured comment in the background, and DeleteCommentCallback reloads the adapter on
 * success.
 */
package mobi.dalderel.app.adapter;

import android.content.DialogInterface;

import mobi.dalderel.app.model.FeedItem;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	final ProfileCommentsAdapter adapter;
	final FeedItem item;

	ConfirmDeleteListener(ProfileCommentsAdapter adapter, FeedItem comment) {
		this.adapter = adapter;
		this.item = comment;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		item.deleteInBackground(new DeleteCommentCallback(this));
	}
}
