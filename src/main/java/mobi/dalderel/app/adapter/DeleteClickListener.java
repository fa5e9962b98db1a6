/*
 * Delete-button handler for one comment row. It deletes nothing itself; it only asks the adapter
 * to show the confirmation dialog for this row's comment.
 */
package mobi.dalderel.app.adapter;

import android.view.View;

import mobi.dalderel.app.model.FeedItem;

class DeleteClickListener implements View.OnClickListener {
	final ProfileCommentsAdapter adapter;
	final FeedItem item;

	DeleteClickListener(ProfileCommentsAdapter adapter, FeedItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		adapter.confirmDelete(item);
	}

}
