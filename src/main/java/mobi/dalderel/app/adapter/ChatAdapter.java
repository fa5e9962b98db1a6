/*
 * Backs a RecyclerView chat. It holds an ordered list of messages and inflates a left or right
 * bubble for each row, depending on whether the message is to or from the current user.
 * Access-notice messages, which are message types 1 to 4, are shown as strings worded by gender,
 * with an envelope icon. A row's bubble shape depends on the type of the row after it, so single
 * inserts also rebind the row before. Long-clicks, and plain clicks once something is selected,
 * toggle a flag on each message; hasSelection tracks whether any message is selected and is passed
 * to ChatActivity's menu. The context must be a ChatActivity, because the bind and click code cast
 * it.
 */
package mobi.dalderel.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.dalderel.app.R;
import mobi.dalderel.app.activity.ChatActivity;
import mobi.dalderel.app.activity.ChatActivity.OnItemAddedListener;
import mobi.dalderel.app.model.Message;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatItemHolder> {

    /**
     * Kept in display order; addMessage appends at the end and addMessages reverses each batch
     * before inserting, so positions here are adapter positions.
     */
    List<Message> messages = new ArrayList<Message>();
    Context context;
    private Typeface typeface;
    /**
     * True while at least one message is selected; selecting sets it directly, while deselecting
     * recomputes it through updateSelectionState, because other messages may still be selected.
     */
    boolean hasSelection;

    public final static String PREFS = "com.myds.app.chat_prefs";

    /**
     * Notified after every addMessage call but not after addMessages.
     */
    private OnItemAddedListener listener;

    public ChatAdapter(Context context, OnItemAddedListener listener) {
        this.context = context;
        this.listener = listener;
        // Loaded once here and applied to every bound row.
        typeface = Typeface.createFromAsset(context.getAssets(), "roboto-thin.ttf");
        hasSelection = false;
    }

    @Override
    public ChatItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the id returned by getItemViewType, so only TO_ME and FROM_ME arrive here,
        // choosing the left or right bubble layout.
        Message.TYPE type = Message.TYPE.getById(viewType);
        View v = null;
        switch (type) {
            case TO_ME:
                v = LayoutInflater.from(context).inflate(R.layout.chat_item, parent, false);
                break;
            case FROM_ME:
                v = LayoutInflater.from(context).inflate(R.layout.chat_item_right, parent, false);
                break;
        }
        ChatItemHolder holder = new ChatItemHolder(v);
        v.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ChatItemHolder holder, int i) {
        Message msg = messages.get(i);
        TextView textView = holder.textView;

        // gender chooses the male or female wording of access notices: for TO_ME it is the current
        // user's own gender, for FROM_ME the other one; e.g. a current user of gender 1 gives 2,
        // and any other value gives 1.
        int gender = 0;

        if (msg.getType() == Message.TYPE.TO_ME) {
            gender = ParseUser.getCurrentUser().getInt("gender");
        } else {
            int myGender = ParseUser.getCurrentUser().getInt("gender");
            if (myGender == 1) {
                gender = 2;
            } else {
                gender = 1;
            }
        }

        ((ChatActivity) context).registerForContextMenu(holder.textView);

        // Message type 0 or any unknown type shows the body text; types 1 to 4 replace it with a
        // fixed string and match the ACCESS_TYPE ids.
        switch (msg.getMessageType()) {
            default:
                String message = msg.getBody();
                textView.setText(message);
                break;
            case 1:
                textView.setText((gender == 1) ? R.string.message_photo_granted_male
                        : R.string.message_photo_granted_female);
                break;
            case 2:
                textView.setText((gender == 1) ? R.string.message_profile_granted_male
                        : R.string.message_profile_granted_female);
                break;
            case 3:
                textView.setText((gender == 1) ? context.getResources().getString(R.string.message_photo_closed_male)
                        : context.getResources().getString(R.string.message_photo_closed_female));
                break;
            case 4:
                textView.setText((gender == 1) ? R.string.message_profile_closed_male
                        : R.string.message_profile_closed_female);
                break;
        }

        Message.TYPE type = msg.getType();

        // getById returns null for a message type outside 0 to 4, and such a row then falls to the
        // no-icon branch below.
        ACCESS_TYPE accessType = ACCESS_TYPE.getById(msg.getMessageType());

        holder.textView.setTypeface(typeface);

        if (type == Message.TYPE.FROM_ME) {
            holder.textView.setText(holder.textView.getText().toString());
        }

        // The listeners below read the holder's current position when they run, since older
        // messages may be prepended without rebinding the rows already shown.
        holder.position = i;

        // A long-click toggles the message. Deselecting rescans every message, while selecting
        // just sets the flag. Then all rows are redrawn to update their text colour, and the
        // activity's menu follows hasSelection.
        holder.textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                if (messages.get(holder.getLayoutPosition()).isSelected()) {
                    messages.get(holder.getLayoutPosition()).setSelected(false);
                    updateSelectionState();
                } else {
                    messages.get(holder.getLayoutPosition()).setSelected(true);
                    hasSelection = true;
                }
                notifyDataSetChanged();

                ((ChatActivity) context).menuVisible(hasSelection);

                return true;
            }
        });

        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Message msg = messages.get(holder.getLayoutPosition());

                // While a selection exists a tap toggles like a long-click; otherwise only
                // incoming access notices react, with type 2 opening the profile and type 1
                // opening the sender's photos.
                if (hasSelection) {
                    if (messages.get(holder.getLayoutPosition()).isSelected()) {
                        messages.get(holder.getLayoutPosition()).setSelected(false);
                        updateSelectionState();
                    } else {
                        messages.get(holder.getLayoutPosition()).setSelected(true);
                        hasSelection = true;
                    }
                    notifyDataSetChanged();

                    ((ChatActivity) context).menuVisible(hasSelection);
                } else {

                    if (msg.getType() == Message.TYPE.TO_ME) {

                        switch (msg.getMessageType()) {
                            case 2:
                                ((ChatActivity) context).openProfile(false);
                                break;
                            case 1:
                                ((ChatActivity) context).openPhotos(msg.getSenderId());
                                break;
                        }
                    }
                }
            }
        });


        switch (type) {
            case TO_ME: {
                if (msg.isSelected()) {
                    holder.textView.setTextColor(Color.RED);
                } else {
                    holder.textView.setTextColor(Color.BLACK);
                }

                // The last row, or a row followed by the other side, gets the top bubble;
                // otherwise it gets the middle one. E.g. for rows TO_ME, TO_ME, FROM_ME, row 0
                // gets middle, row 1 gets top and row 2 gets top_right from the FROM_ME branch.
                if (i == getItemCount() - 1) {
                    holder.textView.setBackgroundResource(R.drawable.top_chat);
                    holder.textView.setPadding(25, 2, 20, 5);
                } else if (i < getItemCount() - 1) {

                    Message.TYPE nextType = Message.TYPE.getById(getItemViewType(i + 1));

                    if (nextType != type) {
                        holder.textView.setBackgroundResource(R.drawable.top_chat);
                        holder.textView.setPadding(20, 2, 15, 5);
                    } else {
                        holder.textView.setBackgroundResource(R.drawable.middle_chat);
                        holder.textView.setPadding(10, 0, 15, 5);
                    }
                } else {
                    holder.textView.setBackgroundResource(R.drawable.middle_chat);
                    holder.textView.setPadding(10, 0, 15, 5);
                }
                // Photo notices (types 1 and 3) get the photo envelope and profile notices (types
                // 2 and 4) get the profile envelope; other rows clear any icon left over from a
                // reused view.
                if (accessType == ACCESS_TYPE.PHOTO_ACCESS_CLOSED
                        || accessType == ACCESS_TYPE.PHOTO_ACCESS_GRANTED) {
                    holder.textView.setCompoundDrawables(loadDrawable(R.drawable.photo_envelop_left), null, null, null);
                } else if (accessType == ACCESS_TYPE.PROFILE_ACCESS_CLOSED
                        || accessType == ACCESS_TYPE.PROFILE_ACCESS_GRANTED) {
                    holder.textView.setCompoundDrawables(loadDrawable(R.drawable.envelope_profile_left), null, null, null);
                } else {
                    holder.textView.setCompoundDrawables(null, null, null, null);
                }
                holder.textView.setCompoundDrawablePadding(10);
            }
            break;

            case FROM_ME: {
                if (msg.isSelected()) {
                    holder.textView.setTextColor(Color.RED);
                } else {
                    holder.textView.setTextColor(Color.WHITE);
                }

                // Same shape rule as for incoming rows, using the right-side drawables and
                // padding.
                if (i == getItemCount() - 1) {
                    holder.textView.setBackgroundResource(R.drawable.top_right_chat);
                    holder.textView.setPadding(15, 2, 20, 5);
                } else if (i < getItemCount() - 1) {
                    Message.TYPE nextType = Message.TYPE.getById(getItemViewType(i + 1));

                    if (nextType != type) {
                        holder.textView.setBackgroundResource(R.drawable.top_right_chat);
                        holder.textView.setPadding(15, 2, 20, 5);
                    } else {
                        holder.textView.setBackgroundResource(R.drawable.middle_right_chat);
                        holder.textView.setPadding(15, 0, 10, 5);
                    }
                } else {
                    holder.textView.setBackgroundResource(R.drawable.middle_right_chat);
                    holder.textView.setPadding(15, 0, 10, 5);
                }
                if (accessType == ACCESS_TYPE.PHOTO_ACCESS_CLOSED
                        || accessType == ACCESS_TYPE.PHOTO_ACCESS_GRANTED) {
                    holder.textView.setCompoundDrawables(loadDrawable(R.drawable.photo_envelop), null, null, null);
                } else if (accessType == ACCESS_TYPE.PROFILE_ACCESS_CLOSED
                        || accessType == ACCESS_TYPE.PROFILE_ACCESS_GRANTED) {
                    holder.textView.setCompoundDrawables(loadDrawable(R.drawable.envelope_profile), null, null, null);
                } else {
                    holder.textView.setCompoundDrawables(null, null, null, null);
                }
                holder.textView.setCompoundDrawablePadding(10);
            }
            break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than FROM_ME is reported as TO_ME, so onCreateViewHolder only ever sees
        // those two ids.
        return (messages.get(position).getType() == Message.TYPE.FROM_ME) ? Message.TYPE.FROM_ME.getId() : Message.TYPE.TO_ME.getId();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public void addMessage(Message msg) {

        messages.add(msg);

        notifyItemInserted(messages.size() - 1);
        // The previous last message is rebound too, because its bubble shape depended on being
        // last and may now change.
        notifyItemChanged(messages.size() - 2);

        listener.onItemAdded();
    }

    public void clear() {
        messages.clear();
        notifyDataSetChanged();
    }

    public static class ChatItemHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public int position;

        public ChatItemHolder(View itemView) {
            super(itemView);

            textView = (TextView) itemView.findViewById(R.id.text_chat);
        }
    }

    /**
     * The ids are the message types used in onBindViewHolder; getById returns null for any other
     * id.
     */
    public enum ACCESS_TYPE {

        TEXT(0),
        PHOTO_ACCESS_GRANTED(1),
        PROFILE_ACCESS_GRANTED(2),
        PHOTO_ACCESS_CLOSED(3),
        PROFILE_ACCESS_CLOSED(4);

        private int id;

        ACCESS_TYPE(int id) {
            this.id = id;
        }

        public static ACCESS_TYPE getById(int id) {
            for (ACCESS_TYPE type : values()) {
                if (type.getId() == id) return type;
            }
            return null;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Costs one pass over all messages; it is used on deselect because other messages may still be
     * selected.
     */
    final void updateSelectionState() {

        hasSelection = false;

        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).isSelected()) hasSelection = true;
        }
    }

    // The list arrives newest first; prepend puts it before the current messages.
    public void addMessages(List<Message> newMessages, boolean prepend) {
        // Collections.reverse reorders the caller's own list in place, e.g. a batch c, b, a
        // becomes a, b, c before it is inserted.
        Collections.reverse(newMessages);
        if (prepend) {
            messages.addAll(0, newMessages);
            notifyItemRangeInserted(0, newMessages.size());
        } else {
            // Appending inserts at the current end and notifies only that range; unlike addMessage
            // it neither calls the listener nor rebinds the previous last row.
            int size = messages.size();
            messages.addAll(size, newMessages);
            notifyItemRangeInserted(size, newMessages.size());
        }
    }

    public Message getItem(int position) {
        return messages.get(position);
    }

    /**
     * setCompoundDrawables draws nothing without bounds, so the bounds are set to the drawable's
     * intrinsic size.
     */
    private Drawable loadDrawable(int id) {
        Drawable left = context.getResources().getDrawable(id);
        left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
        return left;
    }

    /**
     * True when the body contains any one of three fixed substrings; the match is case-sensitive.
     */
    public boolean unlock(Message msg) {
        return msg.getBody().contains("\u043e\u0442\u043a\u0440\u044b") || msg.getBody().contains("granted")
                || msg.getBody().contains("opene");
    }

    /**
     * Scans the whole list, comparing ids with contentEquals and returning on the first match; it
     * also logs the current size at error level.
     */
    public boolean containsMessage(Message msg) {
        Log.e("addedSize", "" + messages.size());
        for (Message existing : messages) {
            if (existing.getId().contentEquals(msg.getId())) {
                return true;
            }
        }
        return false;
    }
}
