package mobi.dalderel.app.adapter;

import android.graphics.Color;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import mobi.dalderel.app.model.FeedItem;
import mobi.dalderel.app.model.Post;

/**
 * Applies the current user's own rating entry for a post to that row's like and unlike buttons.
 */
class RatingLookupCallback implements GetCallback<FeedItem> {
	final PostsAdapter outer;
	final PostsAdapter.Holder holder;
	final Post post;

	RatingLookupCallback(PostsAdapter outer, PostsAdapter.Holder holder, Post post) {
		this.outer = outer;
		this.holder = holder;
		this.post = post;
	}

	@Override
	public void done(FeedItem object, ParseException e) {
		updateRatingButtons(object, e);
	}

	/**
	 * An error or a missing entry leaves both buttons neutral and enabled; type 1 marks like as
	 * chosen, type 2 marks unlike; other types change nothing. A row that shows another post by
	 * now is left alone.
	 */
	public void updateRatingButtons(FeedItem feedItem, ParseException e) {
		if (holder.post != post) {
			return;
		} else if (e != null) {
			holder.likeButton.setTextColor(Color.GRAY);
			holder.likeButton.setEnabled(true);
			holder.unlikeButton.setTextColor(Color.GRAY);
			holder.unlikeButton.setEnabled(true);
		} else if (feedItem == null) {
			holder.likeButton.setTextColor(Color.GRAY);
			holder.likeButton.setEnabled(true);
			holder.unlikeButton.setTextColor(Color.GRAY);
			holder.unlikeButton.setEnabled(true);
		} else {
			switch (feedItem.getType()) {
			case 1: // Like
				holder.likeButton.setTextColor(Color.GREEN);
				holder.likeButton.setEnabled(false);
				holder.unlikeButton.setTextColor(Color.GRAY);
				holder.unlikeButton.setEnabled(true);
				break;
			case 2: // Unlike
				holder.unlikeButton.setTextColor(Color.RED);
				holder.unlikeButton.setEnabled(false);
				holder.likeButton.setTextColor(Color.GRAY);
				holder.likeButton.setEnabled(true);
				break;
			default:
				break;
			}
		}

	}
}
