/*
 * Click handler that opens PostActivity for one post. It passes only the post's object id under
 * the extra key extra_post_id; the post object itself is not put into the intent.
 */
package mobi.dalderel.app.adapter;

import android.content.Intent;
import android.view.View;

import mobi.dalderel.app.activity.PostActivity;
import mobi.dalderel.app.model.Post;

class OpenPostListener implements View.OnClickListener {
	final PostsAdapter outer;
	final Post post;

	OpenPostListener(PostsAdapter outer, Post post) {
		this.outer = outer;
		this.post = post;
	}

	@Override
	public void onClick(View v) {
		Intent viewPostIntent = new Intent(outer.getContext(),
				PostActivity.class);
		viewPostIntent.putExtra("extra_post_id", post.getObjectId());
		outer.getContext().startActivity(viewPostIntent);
	}
}
