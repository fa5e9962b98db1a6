/*
 * Resizes the rating list after each layout so it is tall enough for the rows currently laid out.
 * It sums the heights of the view holders it can find and, once the sum is large enough, fixes the
 * list's height and background.
 */
package mobi.dalderel.app.fragments;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import mobi.dalderel.app.R;

class ListResizeListener implements View.OnLayoutChangeListener {
	final RatingListFragment fragment;

	ListResizeListener(final RatingListFragment fragment) {
		this.fragment = fragment;
	}

@Override
public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The sum starts at 50. Items whose holder is not currently laid out return null
                // and add nothing.
                int h = 50;
                if (fragment.adapter != null) {
                    for (int i = 0; i < fragment.adapter.getItemCount();i++) {
                        RecyclerView.ViewHolder  holder = fragment.recyclerView.findViewHolderForItemId(fragment.adapter.getItemId(i));
                        if (holder != null) {
                            h += holder.itemView.getHeight();
                        }
                    }
                }
                Log.e("heightr",h+" ");
                // With no holders found, h stays 50 and nothing changes. With two rows of 60 px
                // each, h becomes 170, which is over 100, so the list height is set to 295, unless it
                // is already, as on the layout that this change itself asks for. Weight 0 leaves
                // the height fixed.
                if (h > 100 && fragment.recyclerView.getLayoutParams().height != h + 125) {
                    fragment.recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h+125, 0));
                    fragment.recyclerView.requestLayout();
                    fragment.recyclerView.setVisibility(View.VISIBLE);
                    fragment.recyclerView.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.notificationcell_t));
                }
            }
}
