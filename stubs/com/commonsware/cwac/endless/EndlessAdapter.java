// Stand-in for CommonsWare's cwac-endless EndlessAdapter (com.commonsware.cwac.endless): wraps a
// list adapter and, while more data may come, shows one pending row (getPendingView) after the
// wrapped rows. When that row is shown it runs cacheInBackground() off the main thread, then
// appendCachedData() on it; cacheInBackground() returning false, or throwing, removes the pending
// row until restartAppending().
package com.commonsware.cwac.endless;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public abstract class EndlessAdapter extends BaseAdapter {

    private final ListAdapter wrappedAdapter;
    private View pendingView;
    private Context context;
    private boolean keepOnAppending = true;
    private boolean loading;

    public EndlessAdapter(ListAdapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        wrappedAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /**
     * Fetches the next data, off the main thread. Returns whether more may follow.
     */
    protected abstract boolean cacheInBackground() throws Exception;

    /**
     * Hands the data fetched by cacheInBackground to the wrapped adapter, on the main thread.
     */
    protected abstract void appendCachedData();

    /**
     * The row shown at the end while more data may come.
     */
    protected abstract View getPendingView(ViewGroup parent);

    public ListAdapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    /**
     * The context of the list this adapter is shown in (null before its first row is drawn).
     */
    protected Context getContext() {
        return context;
    }

    /**
     * Shows the pending row again, so that the next data is fetched when it is drawn.
     */
    public void restartAppending() {
        keepOnAppending = true;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return wrappedAdapter.getCount() + (keepOnAppending ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position < wrappedAdapter.getCount() ? wrappedAdapter.getItem(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position < wrappedAdapter.getCount() ? wrappedAdapter.getItemId(position) : -1;
    }

    @Override
    public boolean hasStableIds() {
        return wrappedAdapter.hasStableIds();
    }

    @Override
    public int getViewTypeCount() {
        return wrappedAdapter.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < wrappedAdapter.getCount() ? wrappedAdapter.getItemViewType(position)
                : IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return position < wrappedAdapter.getCount() && wrappedAdapter.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        context = parent.getContext();
        if (position < wrappedAdapter.getCount()) {
            return wrappedAdapter.getView(position, convertView, parent);
        }
        if (pendingView == null) {
            pendingView = getPendingView(parent);
        }
        if (!loading) {
            loading = true;
            new AppendTask().execute();
        }
        return pendingView;
    }

    private class AppendTask extends AsyncTask<Void, Void, Exception> {

        private boolean hasMore;

        @Override
        protected Exception doInBackground(Void... params) {
            try {
                hasMore = cacheInBackground();
                return null;
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Exception error) {
            loading = false;
            if (error == null) {
                keepOnAppending = hasMore;
                appendCachedData();
            } else {
                Log.e("EndlessAdapter", "Loading more rows failed", error);
                keepOnAppending = false;
            }
            notifyDataSetChanged();
        }
    }
}
