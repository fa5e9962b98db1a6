/*
 * Paged list adapter for the post feed that is also its own query factory. The constructor routes
 * the superclass's query factory back to this instance's create(), so every load builds a new
 * query for the current user's nationality. For each row, getItemView fills a recycled Holder and
 * then starts a background lookup of the current user's like or unlike entry; RatingLookupCallback
 * applies the result to the buttons. LikeClickListener and UnlikeClickListener save new entries,
 * and their callbacks update the rating text. Holder.post is the state these async callbacks
 * check, so a recycled row is not overwritten with another post's data.
 */
package mobi.dalderel.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import mobi.dalderel.app.R;
import mobi.dalderel.app.model.FeedItem;
import mobi.dalderel.app.model.Post;
import mobi.dalderel.app.util.RoundedRectTransformation;

public class PostsAdapter extends ParseQueryAdapter<Post> implements
		ParseQueryAdapter.QueryFactory<Post> {

	/**
	 * Read by create() on each load; SORT_ORDER_DATE and SORT_ORDER_ALL both give newest-first
	 * order.
	 */
	private SortOrder sortOrder = SortOrder.SORT_ORDER_DATE;

	/**
	 * Passes on an empty one-slot list, which the private constructor fills with the new instance.
	 */
	public PostsAdapter(Context context, Class<? extends ParseObject> clz) {
		this(context, new ArrayList<PostsAdapter>(1));
	}

	// The query is this adapter's own create(), handed on once the adapter exists.
	private PostsAdapter(Context context, final List<PostsAdapter> self) {
		// A constructor cannot hand this to super(), so the anonymous factory captures the list
		// and looks the adapter up only when a query is built.
		super(context, new QueryFactory<Post>() {
			@Override
			public ParseQuery<Post> create() {
				// Works only after self.add(this) below has run; if called earlier, get(0) on the
				// empty list throws IndexOutOfBoundsException.
				return self.get(0).create();
			}
		});
		self.add(this);

		setPaginationEnabled(true);
		// With pagination on, posts arrive in pages of 10, and further pages are loaded on demand.
		setObjectsPerPage(10);
		// With autoload on, the adapter fetches the first page without an explicit loadObjects()
		// call.
		setAutoload(true);
	}

	@Override
	public ParseQuery<Post> create() {

		// Only posts of authors with the current user's nationality
		ParseQuery<ParseUser> subQuery = ParseUser.getQuery();
		// A user must be logged in: if getCurrentUser() returns null, user.get below throws
		// NullPointerException.
		ParseUser user = ParseUser.getCurrentUser();
		subQuery.whereEqualTo("nationality_id", user.get("nationality_id"));

		ParseQuery<Post> q = Post.getQuery();
		switch (sortOrder) {
		case SORT_ORDER_DATE:
			q.orderByDescending("createdAt");
			break;
		case SORT_ORDER_ALL:
			q.orderByDescending("createdAt");
			break;
		default:
			break;
		}

		// Fetches each post's author along with the post, so getItemView can read fullName without
		// another request.
		q.include("author");

		// Keeps a post only if its author pointer is among the users returned by the subquery.
		q.whereMatchesQuery("author", subQuery);
		return q;
	}

	@Override
	public View getItemView(Post post, View v, ViewGroup parent) {

		Holder holder;
		// The Holder is created and tagged only when a row is first inflated; recycled rows reuse
		// it.
		if (v == null) {
			v = View.inflate(getContext(), R.layout.listitem_post, null);
			holder = new Holder(v);
			v.setTag(holder);
		} else {
			holder = (Holder) v.getTag();
		}
		// The post the row shows now; callbacks for an earlier one leave the row alone.
		holder.post = post;

		// The returned view is ignored; v is filled by the code below.
		super.getItemView(post, v, parent);

		String text = post.getText();
		// getText() must not be null. Example: a 450-character text keeps its first 300 characters
		// plus the read-more suffix, while a text of exactly 300 characters is shown whole.
		if (text.length() > 300) {
			text = text.substring(0, 300).concat("... - Читать дальше");
		}
		holder.text.setText(text);

		// The photo is shown only when the file exists and has a non-empty URL; otherwise the view
		// is hidden, so a recycled row does not show an older post's picture.
		ParseFile photoFile = post.getParseFile("photo");
		if (photoFile != null) {
			if (!TextUtils.isEmpty(photoFile.getUrl())) {
				holder.photo.setVisibility(View.VISIBLE);
				Picasso.with(getContext()).load(photoFile.getUrl())
						.transform(new RoundedRectTransformation(16, 0).setContext(getContext())).into(holder.photo);
			} else {
				holder.photo.setVisibility(View.GONE);
			}
		} else {
			holder.photo.setVisibility(View.GONE);
		}

		// Uses the device's default locale and time zone.
		SimpleDateFormat dt = new SimpleDateFormat("dd.MM.yyyy в HH:mm");
		String date = dt.format(post.getCreatedAt());

		// Depends on include("author") in create() for the author's fullName to be loaded.
		holder.authorView.setText(post.getAuthor().getString("fullName") + ", " + date);

		// Update comment count too
		holder.commentCountView.setText(formatCommentCount(post.getCommentCount()));
		// A new listener on each bind, so a tap opens the post this row shows now rather than the
		// one it showed before recycling.
		holder.commentCountView.setOnClickListener(new OpenPostListener(this, post));

		// Both the container and the link view are toggled, so a recycled row keeps no stale link.
		View linkContainer = v.findViewById(R.id.post_link_container);

		if (!TextUtils.isEmpty(post.getLink())) {
			linkContainer.setVisibility(View.VISIBLE);
			holder.link.setVisibility(View.VISIBLE);
			holder.link.setText(post.getLink());
		} else {
			linkContainer.setVisibility(View.GONE);
			holder.link.setVisibility(View.GONE);
		}

		//---------------------------------------------------------------------
		//   LIKE CODE BLOCK
		//---------------------------------------------------------------------

		holder.ratingView.setText("" + post.getRating());
		// Both buttons are reset to neutral before the async lookup, so a recycled row does not
		// show the previous post's choice while the query runs.
		holder.likeButton.setTextColor(Color.GRAY);
		holder.likeButton.setEnabled(true);

		holder.unlikeButton.setTextColor(Color.GRAY);
		holder.unlikeButton.setEnabled(true);

		// Handed to the like and unlike listeners; the number their callbacks show is the post's
		// rating plus or minus one.
		final int commentCount = post.getCommentCount();

		// Current user's own rating entry for this post (type 3 excluded)
		ParseQuery<FeedItem> findRating = FeedItem.getQuery();
		// Matches both type 1 likes and type 2 unlikes; if the user has several entries, getFirst
		// returns only one of them.
		findRating.whereEqualTo("post", post);
		findRating.whereEqualTo("author", ParseUser.getCurrentUser());
		findRating.whereNotEqualTo("type", 3);

		Log.d("__________________!!!!!!!!!!!!!!!!!!!!", "new findRating");

		// Completes later; if the row shows another post by then, the callback sees it through
		// holder.post and does nothing.
		findRating.getFirstInBackground(new RatingLookupCallback(this, holder, post));

		//---------------------------------------------------------------------
		//   Set onClick listeners
		//---------------------------------------------------------------------

		holder.unlikeButton.setOnClickListener(new UnlikeClickListener(this, post, holder, commentCount));

		// Listeners are replaced on each bind, so taps always act on the post currently bound.
		holder.likeButton.setOnClickListener(new LikeClickListener(this, post, holder, commentCount));


		return v;
	}

	/**
	 * Picks the Russian plural form of the noun for count, and the result starts with a space.
	 * Example: 1 and 21 give key 0; 2, 3, 4 and 22 give key 1; 0, 5, 11 and 12 give key 2.
	 */
	private String formatCommentCount(int count) {
		String sufix;

		int key = 0;

		// The % 100 check keeps 11, 111 and similar numbers out of the singular form.
		if (count % 10 == 1 && count % 100 != 11)
		{
			key = 0;
		}
		else if (count % 10 >= 2 && count % 10 <= 4 && (count % 100 < 10 || count % 100 >= 20))
		{
			// Reached for 2–4, 22–24 and 102, but not for 12–14, which the % 100 range excludes.
			key = 1;
		}
		else
		{
			key = 2;
		}

		switch (key)
		{
		case 0:
			sufix = " " + count + " комментарий";  // формат с использованием 0 ключа
			break;

		case 1:
			sufix = " " + count + " комментария";
			break;

		case 2:
			sufix = " " + count + " комментариев";
			break;

		default:
			sufix = count + " комментариев";
		}
		return sufix;
	}

	/**
	 * Holds the row's view references, looked up once per inflated row.
	 */
	class Holder
	{
		public TextView text;

		public TextView authorView;
		public TextView commentCountView;
		public TextView link;

		public ImageView photo;

		public Button likeButton;
		public Button unlikeButton;
		public TextView ratingView;

		/**
		 * Written on each bind; the async callbacks compare it with their own post to tell whether
		 * the row still shows it.
		 */
		public Post post;

		public Holder(View v)
		{
			text = (TextView) v.findViewById(R.id.post_text);
			link = (TextView) v.findViewById(R.id.post_link);
			photo = (ImageView) v.findViewById(R.id.post_photo);
			likeButton = (Button) v.findViewById(R.id.button_like);
			unlikeButton = (Button) v.findViewById(R.id.button_unlike);
			ratingView = (TextView) v.findViewById(R.id.post_rating);
			commentCountView = (TextView) v.findViewById(R.id.post_comment_count);
			authorView = (TextView) v.findViewById(R.id.post_author_date);
		}
	}
}
