/*
 * Handles the Rating query result. It puts the rows in the fragment's results and refreshes the
 * adapter, then asks for a new layout so the layout-change listener can size the list to the new
 * rows.
 */
package mobi.dalderel.app.fragments;

import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

class RatingsLoadCallback implements FindCallback<ParseObject> {
	final RatingListFragment fragment;

	RatingsLoadCallback(final RatingListFragment fragment) {
		this.fragment = fragment;
	}

@Override
public void done(List<ParseObject> list, ParseException e) {
                // a failed query delivers no list
                if (list == null) {
                    return;
                }
                // The reply replaces what an earlier view's query left in results.
                fragment.results.clear();
                fragment.results.addAll(list);
                fragment.adapter.notifyDataSetChanged();
                if (list.size() > 0) {
                    // This height sum is only logged; the actual resizing happens in the
                    // layout-change listener.
                    int h = 0;
                    for (int i = 0; i < fragment.adapter.getItemCount();i++) {
                        RecyclerView.ViewHolder  holder = fragment.recyclerView.findViewHolderForItemId(fragment.adapter.getItemId(i));
                        if (holder != null) {
                            h += holder.itemView.getHeight();
                        }
                    }
                    Log.e("heightr", h+" ");

                    // Requesting a layout makes the list lay out again, and that layout runs the
                    // listener added in onCreateView.
                    fragment.recyclerView.requestLayout();
                }
            }
}
