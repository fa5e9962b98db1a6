/*
 * Lists one user's comments, showing that user's name and avatar on every row and loading the
 * comments through CommentsQueryFactory. A row tap goes to onClick, which opens PostActivity at
 * the tapped comment. On the user's own profile, a delete button leads from DeleteClickListener to
 * confirmDelete to ConfirmDeleteListener, whose callback reloads the list. Holder.item links each
 * row view to the comment it currently shows.
 */
package mobi.dalderel.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.ParseFile;
import com.parse.ParseQueryAdapter;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;

import mobi.dalderel.app.R;
import mobi.dalderel.app.activity.PostActivity;
import mobi.dalderel.app.model.FeedItem;
import mobi.dalderel.app.util.ImageCropAndRound;
import mobi.dalderel.app.util.UIUtil;

/**
 * Adapter to show comments of the given user
 * 
 */
public class ProfileCommentsAdapter extends ParseQueryAdapter<FeedItem>
		implements View.OnClickListener {

	/**
	 * Used to start PostActivity in onClick.
	 */
	private Context context;
	/**
	 * Supplies the name and avatar on every row, since every comment in this list is by this user.
	 */
	private ParseUser user;

	public ProfileCommentsAdapter(final Context context, final ParseUser user) {
		super(context, new CommentsQueryFactory(user));
		this.context = context;
		this.user = user;
	}

	@Override
	public View getItemView(FeedItem object, View v, ViewGroup parent) {

		Holder holder;
		// Views are looked up only when the row is first inflated; recycled rows reuse the tagged
		// Holder.
		if (v == null) {
			v = View.inflate(getContext(), R.layout.listitem_profilecomment,
					null);
			holder = new Holder();
			holder.avatar = (ImageView) v.findViewById(R.id.avatar);
			holder.authorName = (TextView) v.findViewById(R.id.postAuthor);
			holder.content = (TextView) v.findViewById(R.id.postContent);
			holder.date = (TextView) v.findViewById(R.id.postDate);
			holder.deleteButton = (Button) v.findViewById(R.id.delete_button);

			v.setTag(holder);
		}

		super.getItemView(object, v, parent);

		// Read back from the tag for both new and recycled rows.
		holder = (Holder) v.getTag();
		holder.itemView = v;
		// onClick matches this row view by id and reads its Holder from the tag.
		holder.itemView.setOnClickListener(this);
		holder.item = object;
		holder.authorName.setText(user.getString("fullName"));
		holder.content.setText(object.getContent());

		// Uses the device's default locale and time zone.
		SimpleDateFormat dt = new SimpleDateFormat("dd.MM.yyyy, HH:mm");
		holder.date.setText(dt.format(object.getCreatedAt()));

		ParseFile avatarFile = user.getParseFile("avatar");

		// Falls back to the bundled default avatar when the user has no avatar file or its URL is
		// empty; both images are cropped and rounded to 48 by 48 dp.
		if (avatarFile != null && !TextUtils.isEmpty(avatarFile.getUrl())) {
			Picasso.with(getContext()).load(avatarFile.getUrl())
					.transform(new ImageCropAndRound(UIUtil.dp(48), UIUtil.dp(48)))
					.into(holder.avatar);
		} else {
			Picasso.with(getContext())
					.load(R.drawable.avatar_default_boy)
					.transform(new ImageCropAndRound(UIUtil.dp(48), UIUtil.dp(48)))
					.into(holder.avatar);
		}

		// Delete is offered only on the current user's own profile; a user must be logged in, or
		// getCurrentUser() returns null and this line throws.
		if (user.getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
			holder.deleteButton.setVisibility(View.VISIBLE);
			// A new listener on each bind, so the delete targets the comment this recycled row
			// shows now.
			holder.deleteButton.setOnClickListener(new DeleteClickListener(this,
					object));
		} else {
			holder.deleteButton.setVisibility(View.GONE);
		}

		return v;
	}

	/**
	 * The dialog cannot be cancelled, so back or an outside tap does not close it; only Yes, which
	 * deletes and reloads, or No, which just cancels, ends it.
	 */
	final void confirmDelete(FeedItem comment) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(R.string.delete_comment_confirm)
				.setCancelable(false)
				.setPositiveButton(R.string.yes, new ConfirmDeleteListener(this, comment))
				.setNegativeButton(R.string.no, new CancelDialogListener(this));
		AlertDialog alert = builder.create();

		alert.show();
	}

	@Override
	public void onClick(View v) {
		// Only the row id is handled; clicks from any other view are ignored.
		switch (v.getId()) {
		case R.id.comment_item_holder:

			Intent intent = new Intent(context, PostActivity.class);
			Holder holder = (Holder) v.getTag();
			// getPost() must not be null; the intent carries both the post id and this comment's
			// id.
			intent.putExtra("extra_post_id", holder.item.getPost()
					.getObjectId());
			intent.putExtra("extra_comment_id", holder.item.getObjectId());
			context.startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * item is rewritten on each bind and read by onClick when the row is tapped.
	 */
	class Holder {
		public ImageView avatar;
		public TextView authorName;
		public TextView content;
		public TextView date;
		public Button deleteButton;
		public View itemView;
		public FeedItem item;
	}
}
