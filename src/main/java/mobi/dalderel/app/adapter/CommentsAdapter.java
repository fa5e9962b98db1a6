/*
 * Shows the comments on one post through a Parse query adapter. The query factory selects type 3
 * FeedItems that point at the post, includes their author and orders them oldest first, with
 * pagination on. getItemView fills each row with the author's full name, the content, the creation
 * time and a round avatar. It shows a delete button when the current user wrote the comment, has
 * the superUser flag, or the adapter was built with allowDelete. Deleting asks for confirmation,
 * deletes in the background, reloads the query and then tells the callback. Avatar taps come back
 * to this adapter's onClick, which opens the author's profile.
 */
package mobi.dalderel.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.DeleteCallback;
import com.parse.ParseException;
import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;

import mobi.dalderel.app.R;
import mobi.dalderel.app.activity.ProfileActivity;
import mobi.dalderel.app.model.FeedItem;
import mobi.dalderel.app.util.ImageCropAndRound;
import mobi.dalderel.app.util.UIUtil;

public class CommentsAdapter extends ParseQueryAdapter<FeedItem> implements View.OnClickListener {


  private Context context;
  DeleteCommentCallback deleteCallback;
  private String postId;
  private boolean isSuperUser;
  private boolean allowDelete;

  public interface DeleteCommentCallback {
    void commentDeleted ();
  }


  /**
   * Queries every object of the class named by its ParseClassName annotation. It sets none of the
   * fields the other constructor sets.
   */
  public CommentsAdapter ( Context context, Class<? extends ParseObject> clazz ) {
    super(context, clazz.getAnnotation(ParseClassName.class).value());
  }


  public CommentsAdapter ( Context context, final String postId, DeleteCommentCallback callback, boolean allowDelete ) {
    super(context, new QueryFactory<FeedItem>() {

      public ParseQuery<FeedItem> create () {
        // Set up query
        ParseQuery<FeedItem> query = FeedItem.getQuery();
        // createWithoutData builds a pointer from the id alone, so the post never has to be
        // fetched to filter by it.
        query.whereEqualTo("post", ParseObject.createWithoutData("Post", postId));
        query.whereEqualTo("type", 3);
        // Including the author loads the fullName and avatar fields used in getItemView without a
        // fetch for each row.
        query.include("author");
        query.orderByAscending("createdAt");

        return query;
      }
    });
    this.deleteCallback = callback;
    this.context = context;
    this.postId = postId;
    this.setPaginationEnabled(true);
    // Read once here and never again. It needs a logged-in user, since getCurrentUser is
    // dereferenced directly.
    this.isSuperUser = ParseUser.getCurrentUser().getBoolean("superUser");
    this.allowDelete = allowDelete;
  }

  /**
   * Default view class
   */
  class Holder {
    public ImageView avatar;
    public TextView name;
    public TextView content;
    public TextView date;
    public Button deleteButton;
    /**
     * Set on every bind so onClick can find the comment whose avatar was tapped.
     */
    public FeedItem item;
  }

  @Override
  public View getItemView ( final FeedItem item, View v, ViewGroup parent ) {
    if (v == null) {
      v = View.inflate(getContext(), R.layout.item_comment_awesome, null);
      Holder holder = new Holder();
      holder.avatar = (ImageView) v.findViewById(R.id.avatar);
      holder.name = (TextView) v.findViewById(R.id.name);
      holder.content = (TextView) v.findViewById(R.id.content);
      holder.date = (TextView) v.findViewById(R.id.date);
      holder.deleteButton = (Button) v.findViewById(R.id.deleteBtn);
      v.setTag(holder);
    }

    super.getItemView(item, v, parent);
    Holder holder = (Holder) v.getTag();
    holder.item = item;

    if(item.getAuthor()!=null)
      holder.name.setText(item.getAuthor().getString("fullName"));
    holder.content.setText(item.getContent());
    // Day.month.year followed by 24-hour time, in the device's default locale and time zone.
    SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy, HH:mm");
    String formatedDate = df.format(item.getCreatedAt());
    holder.date.setText(formatedDate);
    if(item.getAuthor()!=null){
      ParseFile image = item.getAuthor().getParseFile("avatar");
      if (image != null && !TextUtils.isEmpty(image.getUrl())) {
        Picasso.with(getContext()).load(image.getUrl()).transform(new ImageCropAndRound(UIUtil.dp(48), UIUtil.dp(48))).into(holder.avatar);
      } else {
        Picasso.with(getContext()).load(R.drawable.default_user).transform(new ImageCropAndRound(UIUtil.dp(48), UIUtil.dp(48))).into(holder.avatar);
      }
    }else {
      Picasso.with(getContext()).load(R.drawable.default_user).transform(new ImageCropAndRound(UIUtil.dp(48), UIUtil.dp(48))).into(holder.avatar);
    }
    holder.avatar.setOnClickListener(this);
    // A comment with no author never shows the button, even to a super user or with allowDelete
    // set.
    if (item.getAuthor()!=null&&(item.getAuthor().getObjectId().equals(ParseUser.getCurrentUser().getObjectId()) || isSuperUser || allowDelete)) {
      holder.deleteButton.setVisibility(View.VISIBLE);
      // A new listener is made on every bind so a recycled row deletes the item it shows now, not
      // the one it first showed.
      holder.deleteButton.setOnClickListener(new View.OnClickListener() {
        public void onClick( View v ) {
          confirmDelete(item);
        }
      });
    } else {
      holder.deleteButton.setVisibility(View.GONE);
    }
    return v;
  }

  final void confirmDelete ( final FeedItem item ) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    // With cancelable false, only Yes or No can close the dialog.
    builder.setMessage(R.string.dialog_delete_comment)
        .setCancelable(false)
        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
          public void onClick( DialogInterface dialog, int id ) {
            dialog.cancel();
            // The dialog is already closed when the delete runs. A failed delete is only logged,
            // and the list stays unchanged.
            item.deleteInBackground(new DeleteCallback() {
              @Override
              public void done ( ParseException e ) {
                if (e == null) {
                  // Re-running the query drops the deleted comment from the list before the
                  // callback runs.
                  loadObjects();
                  deleteCallback.commentDeleted();
                } else {
                  Log.d(CommentsAdapter.class.getSimpleName(), "comment.deleteInBackground ERROR " + e.getLocalizedMessage());
                }
              }
            });
          }
        })
        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
          public void onClick( DialogInterface dialog, int id ) {
            dialog.cancel();
          }
        });
    AlertDialog alert = builder.create();
    alert.show();
  }

  @Override
  public void onClick( View v ) {
    switch (v.getId()){
      case R.id.avatar:{
        // This cast works only while the avatar is a direct child of the row root that holds the
        // Holder tag.
        Holder holder= (Holder) ((View)v.getParent()).getTag();
        if (holder.item.getAuthor() != null)
          ProfileActivity.start(context, holder.item.getAuthor().getObjectId());
        break;
      }
    }
  }
}
