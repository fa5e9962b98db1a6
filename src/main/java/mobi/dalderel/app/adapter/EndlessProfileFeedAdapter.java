package mobi.dalderel.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.commonsware.cwac.endless.EndlessAdapter;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

import mobi.dalderel.app.R;
import mobi.dalderel.app.model.FeedItem;
import mobi.dalderel.app.model.Post;

/**
 * Endless лента на профиле
 */
public class EndlessProfileFeedAdapter extends EndlessAdapter {

    private List<Post> posts; // список постов
    private List<FeedItem> feedItems; // список откликов
    private SortOrder sortOrder = SortOrder.SORT_ORDER_DATE; // порядок сортировки
    /**
     * Offset for the next page; it grows by each appended page and is reset to 0 by
     * restartAppending.
     */
    private int skipCount; // сколько было пропущено
    private ParseUser profileUser; // пользователь, чей профиль просматривается

    /**
     * Конструктор
     * @param wrappedAdapter оборачиваемый адаптер
     */
    public EndlessProfileFeedAdapter(ListAdapter wrappedAdapter) {
        super(wrappedAdapter);
    }

    /**
     * Конструктор
     * @param wrappedAdapter оборачиваемый адаптер
     * @param sortOrder порядок сортировки
     * @param profileUser пользователь, чей профиль просматривается
     */
    public EndlessProfileFeedAdapter(ListAdapter wrappedAdapter, SortOrder sortOrder,
                                     ParseUser profileUser) {
        super(wrappedAdapter);
        this.sortOrder = sortOrder;
        this.profileUser = profileUser;
    }

    /**
     * Рестарт
     */
    @Override
    public void restartAppending() {
        // Zero the offset and clear the list before restarting so the reload begins with the
        // newest posts.
        skipCount = 0;
        FeedAdapter adapter =  (FeedAdapter) getWrappedAdapter();
        adapter.clear();
        super.restartAppending();
    }

    /**
     * Установить порядок сортировки
     * @param sortOrder порядок сортировки
     */
    public void setSortOrder(SortOrder sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Получить view-ху
     * @param parent корневая view (обязательно должна быть непустой)
     * @return view-ха
     */
    @Override
    protected View getPendingView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.item_loading, null);

        return(view);
    }

    /**
     * Кэширование данных в фоне
     * @return есть ли ещё данные
     */
    @Override
    protected boolean cacheInBackground() {
        // посты
        boolean hasMore;
        ParseQuery<Post> query;
        query = Post.getQuery();
        // SORT_ORDER_DATE shows only profileUser's posts; SORT_ORDER_ALL shows everyone's. Both
        // sort by creation time.
        switch (sortOrder) {
            case SORT_ORDER_DATE:
                query.whereEqualTo("author", profileUser);
                query.orderByDescending("createdAt");
                break;
            case SORT_ORDER_ALL:
                query.orderByDescending("createdAt");
                break;
        }
        query.include("author");
        // The page size of 10 must match the hasMore check further down.
        query.setLimit(10);
        query.setSkip(skipCount);
        try {
            posts = query.find();
            List<String> postsIds = new ArrayList<String>();
            for (Post post : posts)
                postsIds.add(post.getObjectId());

            ParseQuery<FeedItem> feedItemsQuery = FeedItem.getQuery();
            // отклики только для текущего списка постов
            feedItemsQuery.whereNotEqualTo("type", 3);
            feedItemsQuery.whereContainedIn("post", posts);
            // отклики только от текущего пользователя
            feedItemsQuery.whereEqualTo("author", ParseUser.getCurrentUser());
            feedItems = feedItemsQuery.find();
            // Only a full page of 10 signals that another page may exist; a shorter page ends
            // loading.
            hasMore = posts.size() == 10;

        } catch (final ParseException e) {
            e.printStackTrace();
            // Needs an Activity context for Crouton, shown on the main thread since this runs in
            // the background; on a Parse error no more pages are requested, and nothing from an
            // earlier page is appended again.
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Crouton.showText((Activity) getContext(), e.getMessage(), Style.ALERT);
                }
            });
            posts = new ArrayList<Post>();
            feedItems = new ArrayList<FeedItem>();
            hasMore = false;
        }

        return hasMore;
    }

    /**
     * Добавить кэшированные(найденные) данные
     */
    @Override
    protected void appendCachedData() {
        FeedAdapter adapter = (FeedAdapter) getWrappedAdapter();
        adapter.addLikes(feedItems);
        adapter.addAll(posts);
        // The next query skips everything already shown.
        skipCount += posts.size();
    }
}
