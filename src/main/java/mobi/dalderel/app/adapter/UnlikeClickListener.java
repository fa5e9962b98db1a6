package mobi.dalderel.app.adapter;

import android.view.View;

import com.parse.ParseUser;

import mobi.dalderel.app.model.FeedItem;
import mobi.dalderel.app.model.Post;

/**
 * Records an unlike as a new entry of type 2 from the current user for this post.
 */
class UnlikeClickListener implements View.OnClickListener {
	final PostsAdapter adapter;
	final Post post;
	final PostsAdapter.Holder holder;
	final int commentCount;

	UnlikeClickListener(PostsAdapter adapter, Post post, PostsAdapter.Holder holder, int commentCount) {
		this.adapter = adapter;
		this.post = post;
		this.holder = holder;
		this.commentCount = commentCount;
	}

	@Override
	public void onClick(View v) {
		FeedItem feedItem = new FeedItem();
		feedItem.setContent("Unlike");
		feedItem.setType(2);
		feedItem.put("author", ParseUser.getCurrentUser());
		feedItem.put("post", post);

		// The button stays disabled, as for a post already disliked, so a second tap saves no
		// second entry.
		holder.unlikeButton.setEnabled(false);
		feedItem.saveInBackground(new UnlikeSaveCallback(this));
	}

}
