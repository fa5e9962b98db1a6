/*
 * Backs a RecyclerView of dating photos with a selection mode for deleting several at once. Each
 * item's view type follows from whether its thumbnail has a URL: items with one show the image,
 * the others use the "new" layout. startEditing reveals checkboxes, tapping one toggles its
 * position in selectedItems, and deleteSelectedItems removes those photos from the list, notifies
 * the RecyclerView, then deletes them on Parse. The photos list is the caller's own, so addPhoto
 * and deletions change it in place. Whole-row clicks go to the caller's listener, which can reach
 * the holder through the view tag.
 */
package mobi.dalderel.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.parse.ParseObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.dalderel.app.R;
import mobi.dalderel.app.model.DatingPhoto;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> implements View.OnClickListener {
    private List<DatingPhoto> photos;
    private Context context;
    private View.OnClickListener clickListener;
    private boolean editing;
    /**
     * Keys are adapter positions; an entry exists only while selected, so size() is the selection
     * count. Positions go stale when the list changes, which is why deletion clears it.
     */
    private SparseBooleanArray selectedItems;
    private OnAllItemsDeletedListener allItemsDeletedListener;

    public PhotoAdapter(Context context, List<DatingPhoto> photos, View.OnClickListener clickListener, OnAllItemsDeletedListener listener) {
        this.context = context;
        this.photos = photos;
        this.clickListener = clickListener;
        selectedItems = new SparseBooleanArray();
        allItemsDeletedListener = listener;
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is an id produced by getItemViewType, so it maps back to NEW or PHOTO.
        TYPE type = TYPE.getById(viewType);
        View layout = null;
        switch (type) {
            case NEW:
                layout = LayoutInflater.from(context).inflate(R.layout.activity_gender_item_new, parent, false);
                break;
            case PHOTO:
                layout = LayoutInflater.from(context).inflate(R.layout.activity_gender_item, parent, false);
                break;
        }
        PhotoHolder holder = new PhotoHolder(layout);
        holder.type = type;
        // The holder is stored on the row so the shared click listener can read its position and
        // type.
        layout.setTag(holder);
        layout.setOnClickListener(this.clickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        // Refreshed on every bind, so the range notification after a deletion renumbers the
        // surviving rows.
        holder.position = position;
        // Only PHOTO rows are bound; NEW rows keep their inflated layout unchanged.
        switch (holder.type) {
            case PHOTO:
                DatingPhoto photoObject = photos.get(position);
                String url = photoObject.getThumbnail().getUrl();
                Picasso.with(context).load(url).into(holder.image);
                // Checked state is set on every bind because a holder may be recycled from another
                // position.
                if (editing) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setChecked(isSelected(position));
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }
                // The tag carries the position that onClick hands to toggleSelection; it is reset
                // on each bind for the same reason.
                holder.checkBox.setTag(position);
                holder.checkBox.setOnClickListener(this);
                break;
        }
    }

    @Override
    public int getItemViewType(int i) {
        DatingPhoto photo = photos.get(i);
        // A missing thumbnail or an empty URL makes the item a NEW entry.
        if (photo.getThumbnail() != null && !TextUtils.isEmpty(photo.getThumbnail().getUrl())) {
            return TYPE.PHOTO.getId();
        } else {
            return TYPE.NEW.getId();
        }
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public List<DatingPhoto> getPhotos() {
        return photos;
    }

    public boolean isSelected(int pos) {
        // Scans a fresh list built from the SparseBooleanArray on each call.
        return getSelectedItems().contains(pos);
    }

    public void startEditing() {
        editing = true;
        notifyDataSetChanged();
    }

    public void stopEditing() {
        editing = false;
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        // Position 0 is never selectable, so deleteSelectedItems never removes it.
        if (position == 0) {
            return;
        }
        // A deselected position is deleted rather than stored as false, keeping the keys equal to
        // the current selection.
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }


    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    /**
     * Photos are captured by position before any removal, since each removal shifts later indexes;
     * photos.remove(photo) then removes the first equal object.
     */
    public void deleteSelectedItems() {
        Map<Integer, DatingPhoto> deletedPhotos = new HashMap<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            int key = selectedItems.keyAt(i);
            deletedPhotos.put(key, photos.get(key));
        }

        // Remove from the highest position down so earlier removals don't shift later positions
        List<Integer> deletedPositions = new ArrayList<>(deletedPhotos.keySet());
        Collections.sort(deletedPositions, Collections.<Integer>reverseOrder());
        for (Integer deletedPosition : deletedPositions) {
            DatingPhoto photo = deletedPhotos.get(deletedPosition);
            photos.remove(photo);
            notifyItemRemoved(deletedPosition);
        }
        // The old positions are dropped and the remaining items rebound with their new positions.
        selectedItems.clear();
        notifyItemRangeChanged(0, photos.size());
        // Since position 0 cannot be selected, one remaining item means every selectable photo is
        // gone. Example: five items with positions 1 to 4 selected leave a size of 1 and fire the
        // listener.
        if (photos.size() == 1) {
            allItemsDeletedListener.allItemsDeleted();
        }

        // Server deletion runs in the background after the local list is already updated.
        ParseObject.deleteAllInBackground(new ArrayList<>(deletedPhotos.values()));
    }

    public void clearSelection() {
        // Positions are copied before clearing so each previously checked row can be rebound
        // unchecked.
        List<Integer> selection = getSelectedItems();
        selectedItems.clear();
        for (Integer i : selection) {
            notifyItemChanged(i);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer position set in onBindViewHolder.
        toggleSelection((Integer) v.getTag());
    }

    public static class PhotoHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        ImageView image;
        TextView label;
        public int position;
        ProgressBar progressBar;
        TYPE type;

        public PhotoHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            image = (ImageView) itemView.findViewById(R.id.imageView);
            label = (TextView) itemView.findViewById(R.id.titleView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
        }
    }

    /**
     * Ids are the values handed to the RecyclerView as view types; getById returns null for any
     * other id.
     */
    enum TYPE {
        NEW(0),
        PHOTO(1);

        private int id;

        TYPE(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public static TYPE getById(int id) {
            for (TYPE type : TYPE.values()) {
                if (type.getId() == id) {
                    return type;
                }
            }
            return null;
        }
    }

    public void addPhoto(DatingPhoto photoModel) {
        photos.add(photoModel);
        // Appended at the end, so the new item's position is the last index.
        notifyItemInserted(photos.size() - 1);
    }

    public interface OnAllItemsDeletedListener {
        void allItemsDeleted();
    }
}
