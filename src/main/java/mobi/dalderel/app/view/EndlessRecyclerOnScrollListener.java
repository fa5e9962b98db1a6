/*
 * Calls onLoadMore with the next page number when a linear list scrolls within five items of its
 * end. A loading flag blocks further calls until the adapter's item count grows past the count
 * last seen. The page counter starts at 1, so the first request asks for page 2.
 */
package mobi.dalderel.app.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Incapsulate fling events and invoke onLoadMore when reached final threshold
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    public static String TAG = EndlessRecyclerOnScrollListener.class.getSimpleName();

    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItem;

    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleThreshold = 5;
    private int currentPage = 1;

    private LinearLayoutManager layoutManager;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // loading starts true and clears on the first scroll that finds more items than
        // previousTotal, that is, after the requested page has arrived. If the count never grows,
        // onLoadMore is not called again.
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        // Example: with 20 items, 5 visible and the first visible at 11, 20 - 5 = 15 <= 11 + 5 =
        // 16, so the next page is requested.
        if (!loading && (totalItemCount - visibleItemCount)
                <= (firstVisibleItem + visibleThreshold)) {
            // End has been reached
            currentPage++;
            onLoadMore(currentPage);
            loading = true;
        }
    }

    public abstract void onLoadMore(int currentPage);
}
