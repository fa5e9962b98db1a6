/*
 * Binds a list of ChatHeader entries into RecyclerView rows that show the other user's name, a
 * preview of the last message, an unread badge and a round avatar. onCreateViewHolder inflates a
 * row, stores its holder as the view's tag and attaches the single click listener given to the
 * constructor, so that listener can read the holder from the clicked view. onBindViewHolder fills
 * the holder from the header at the given index and records that index in holder.position, which
 * callers can pass to getItem to get the header back. The adapter keeps the list it is given, and
 * getItemCount, onBindViewHolder and getItem all index that same list.
 */
package mobi.dalderel.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.ParseUser;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.util.List;

import mobi.dalderel.app.R;
import mobi.dalderel.app.model.ChatHeader;
import mobi.dalderel.app.model.Message;
import mobi.dalderel.app.util.AvatarProcessor;
import mobi.dalderel.app.util.ImageCropAndRound;
import mobi.dalderel.app.util.RoundedAvatarDrawable;
import mobi.dalderel.app.util.UIUtil;

public class ChatListsAdapter extends RecyclerView.Adapter<ChatListsAdapter.ChatHeaderHolder>{

  private List<ChatHeader> chatHeaders;
  Context context;
  private View.OnClickListener clickListener;

  public static final String PREFS="com.myds.app.chat_prefs";

  public ChatListsAdapter ( List<ChatHeader> chatHeaders, Context context, View.OnClickListener clickListener) {
    this.chatHeaders = chatHeaders;
    this.context = context;
    this.clickListener = clickListener;
  }

  @Override
  public ChatListsAdapter.ChatHeaderHolder onCreateViewHolder ( ViewGroup parent, int viewType ) {
    // Passing the parent with attachToRoot false applies the row root's layout params while
    // leaving the attaching to RecyclerView.
    View v = LayoutInflater.from(context).inflate(R.layout.item_chat_lists, parent, false);
    ChatHeaderHolder chatHeaderHolder=new ChatHeaderHolder (v);
    // The tag lets the shared click listener recover this holder, and through holder.position the
    // header of the tapped row.
    v.setTag(chatHeaderHolder);
    v.setOnClickListener(clickListener);
    return chatHeaderHolder;
  }

  public static class ChatHeaderHolder extends RecyclerView.ViewHolder{
    ImageView avatar;
    TextView message;
    TextView name;
    TextView unreadCount;
    /**
     * Rewritten on every bind, so it always names the adapter index the row currently shows.
     */
    public int position;
    public ChatHeaderHolder ( View v ) {
      super(v);
      avatar = (ImageView) v.findViewById(R.id.avatar);
      name = (TextView) v.findViewById(R.id.name);
      message = (TextView) v.findViewById(R.id.message);
      unreadCount = (TextView) v.findViewById(R.id.unreadCount);
    }
  }

  @Override
  public void onBindViewHolder ( final ChatHeaderHolder holder, int i ) {
    // Any exception while binding is logged, and the row keeps whatever its views already held,
    // possibly values from the row it showed before.
    try {
      Message message = chatHeaders.get(i).getLastMessage();
      final ParseUser user=chatHeaders.get(i).getUser();
      boolean fromDating=message.isFromDating();
      String body = message.getBody();
      Log.e("tag", message.getUserId()+" | "+ParseUser.getCurrentUser().getObjectId());
      String url = message.getAvatarUrl();
      Message.TYPE type=message.getType();
      holder.position=i;
      // Gender 1 picks the "me_" wording for every special message type and any other value,
      // including a missing gender, picks the "she_" wording.
      int gender=ParseUser.getCurrentUser().getInt("gender");
      // Message types 1 to 4 replace the body with a fixed string. Any other value shows the body.
      // Case 3 passes a resolved String and the others pass a resource id, which gives the same
      // visible text.
      switch (message.getMessageType()){
        case 1:
          holder.message.setText(gender==1?R.string.me_google_map_message:R.string.she_google_map_message);
          break;
        case 2:
          holder.message.setText(gender==1?R.string.me_dating_message:R.string.she_dating_message);
          break;
        case 3:
          holder.message.setText(gender==1?context.getResources().getString(R.string.me_places_message):context.getResources().getString(R.string.she_places_message));
          break;
        case 4:
          holder.message.setText(gender==1?R.string.me_picture_message:R.string.she_picture_message);
          break;
        default:
          holder.message.setText(body);
          break;
      }
      // The name is the first name for dating messages and the user name otherwise. Only unread
      // incoming messages are bold. Any other type leaves the name and typeface untouched, so a
      // recycled view keeps its previous values.
      switch (type) {
        case TO_ME:
          holder.name.setText(fromDating?message.getFirstName():message.getUserName());
          if (!message.isRead()) {
            holder.message.setTypeface(Typeface.DEFAULT_BOLD);
          } else {
            holder.message.setTypeface(Typeface.DEFAULT);
          }
          break;
        case FROM_ME:
          holder.message.setTypeface(Typeface.DEFAULT);
          holder.name.setText(fromDating?message.getFirstName():message.getUserName());
          break;
        default:
          break;
      }
      // An amount of 0 or less hides the badge. An amount of 3 shows "3".
      if(chatHeaders.get(i).getAmount()>0){
        holder.unreadCount.setText(String.valueOf(chatHeaders.get(i).getAmount()));
        holder.unreadCount.setVisibility(View.VISIBLE);
      }else {
        holder.unreadCount.setVisibility(View.GONE);
      }

      // Rows not from dating get a 50dp cropped, rounded avatar straight from Picasso; dating rows
      // go through a custom target so the user's isShowAvatar flag can change how the image is
      // drawn. A target still loading for the row this view showed before is cancelled first, so
      // it cannot overwrite the avatar set here.
      if(holder.avatar.getTag() instanceof Target) Picasso.with(context).cancelRequest((Target) holder.avatar.getTag());
      if (!message.isFromDating()) {
        if(url!=null&&!TextUtils.isEmpty(url)){
          Picasso.with(context).load(url).transform(new ImageCropAndRound(UIUtil.dp(50), UIUtil.dp(50))).into(holder.avatar);
        }else {
          Picasso.with(context).load(R.drawable.default_user).transform(new ImageCropAndRound(UIUtil.dp(50), UIUtil.dp(50))).into(holder.avatar);
        }
      } else {
        final ImageView view=holder.avatar;
        // The view is cleared first so an old avatar does not stay visible while the target loads;
        // if the load fails it stays empty.
        view.setImageDrawable(null);
        if(url!=null&&!TextUtils.isEmpty(url)) {
          Target target = new Target () {

            @Override
            public void onPrepareLoad ( Drawable drawable ) {
              Log.e("loading", "prepare");
            }

            @Override
            public void onBitmapLoaded ( Bitmap bitmap, Picasso.LoadedFrom from ) {
              Log.e("loading", "loadedImage");
              ByteArrayOutputStream stream = new ByteArrayOutputStream ();
              bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
              byte[] blob = stream.toByteArray();
              Bitmap bmp = BitmapFactory.decodeByteArray(blob, 0, blob.length);
              // Scales to a width of 500 and keeps the aspect ratio with integer math: 1000x800
              // becomes 500x400, and 333x500 becomes 500x750, since 250000/333 truncates to 750.
              bmp = AvatarProcessor.cropCenterBitmap(Bitmap.createScaledBitmap(bmp, 500, 500 * bmp.getHeight() / bmp.getWidth(), false));

              RoundedAvatarDrawable roundedAvatarDrawable;
              // ParseUser.getBoolean returns false for a missing key, so a user without
              // isShowAvatar gets the three-argument drawable.
              if (!user.getBoolean("isShowAvatar"))
                roundedAvatarDrawable = new RoundedAvatarDrawable(context, bmp, false);
              else
                roundedAvatarDrawable = new RoundedAvatarDrawable(bmp);
              view.setImageDrawable(roundedAvatarDrawable);
            }

            @Override
            public void onBitmapFailed ( Drawable drawable ) {
              Log.e("loading", "failImage");
            }
          };
          // Keep a strong reference to the target so it isn't garbage collected while loading
          holder.avatar.setTag(target);
          Log.e("loading", "loadingImage");
          Picasso.with(context).load(url).into(target);
        }else {
          // A dating row without a URL gets the same 50dp default avatar as other rows.
          Picasso.with(context).load(R.drawable.default_user).transform(new ImageCropAndRound(UIUtil.dp(50), UIUtil.dp(50))).into(holder.avatar);
        }
      }

    }catch (Exception e){
      Log.e("ChatListsAdapter", "binding row "+i+" failed", e);
    }

  }

  @Override
  public int getItemCount () {
    return chatHeaders.size();
  }

  /**
   * Pairs with holder.position, so a click handler can map a tapped row back to its ChatHeader.
   */
  public ChatHeader getItem(int i){
    return chatHeaders.get(i);
  }

}
