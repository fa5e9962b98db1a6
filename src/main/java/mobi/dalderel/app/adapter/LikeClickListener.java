package mobi.dalderel.app.adapter;

import android.view.View;

import com.parse.ParseUser;

import mobi.dalderel.app.model.FeedItem;
import mobi.dalderel.app.model.Post;

/**
 * Records a like as a new entry of type 1 from the current user for this post.
 */
class LikeClickListener implements View.OnClickListener {
	final PostsAdapter adapter;
	final Post post;
	final PostsAdapter.Holder holder;
	final int commentCount;

	LikeClickListener(PostsAdapter adapter, Post post, PostsAdapter.Holder holder, int commentCount) {
		this.adapter = adapter;
		this.post = post;
		this.holder = holder;
		this.commentCount = commentCount;
	}

	@Override
	public void onClick(View v) {
		FeedItem feedItem = new FeedItem();
		feedItem.setType(1);
		feedItem.setContent("Like");
		feedItem.put("author", ParseUser.getCurrentUser());
		feedItem.put("post", post);

		// The button stays disabled, as for a post already liked, so a second tap saves no second
		// entry.
		holder.likeButton.setEnabled(false);
		feedItem.saveInBackground(new LikeSaveCallback(this));
	}

}
