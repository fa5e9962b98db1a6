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
 * Endless адаптер для ленты
 */
public class EndlessFeedAdapter extends EndlessAdapter {

    /**
     * Holds the page fetched by cacheInBackground until appendCachedData hands it to the wrapped
     * adapter.
     */
    private List<Post> posts; // список постов
    private List<FeedItem> feedItems; // отклики текущего пользователя на загруженные посты
    private SortOrder sortOrder = SortOrder.SORT_ORDER_DATE; // порядок сортировки
    /**
     * Offset for the next query; it grows by the size of each appended page and is reset to 0 on
     * restart.
     */
    private int skipCount; // сколько было пропущено элеменотв
    private OnDataCachedListener cacheListener; // слушатель кэша данных

    /**
     * Конструктор
     * @param wrappedAdapter оборачиваемый адаптер
     */
    public EndlessFeedAdapter(ListAdapter wrappedAdapter) {
        super(wrappedAdapter);
    }

    /**
     * Конструктор
     * @param wrappedAdapter оборачиваемый адаптер
     * @param sortOrder порядок сортировки
     * @param cacheListener слушатель кэша данных
     */
    public EndlessFeedAdapter(ListAdapter wrappedAdapter, SortOrder sortOrder,
                              OnDataCachedListener cacheListener) {
        super(wrappedAdapter);
        this.sortOrder = sortOrder;
        this.cacheListener = cacheListener;
    }

    /**
     * Рестарт
     */
    @Override
    public void restartAppending() {
        // The offset is zeroed and the list cleared before the restart, so the first new page is
        // not skipped or appended after stale rows.
        skipCount = 0;
        // The wrapped adapter must be a FeedAdapter; any other type fails on this cast.
        FeedAdapter adapter = (FeedAdapter) getWrappedAdapter();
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
     * Получить порядок сортировки
     * @return порядок сортировки
     */
    public SortOrder getSortOrder() {
        return sortOrder;
    }

    /**
     * Получить view-ху
     * @param root корневая view (обязательно должна быть непустой)
     * @return view-ха
     */
    @Override
    protected View getPendingView(ViewGroup root) {
        LayoutInflater inflater = LayoutInflater.from(root.getContext());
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
        // SORT_ORDER_DATE also limits posts to the current user's nationality; SORT_ORDER_ALL only
        // orders them.
        switch (sortOrder) {
            case SORT_ORDER_DATE:
                // в списке только посты пользователей своей страны
                query.whereEqualTo("nationality",
                        ParseUser.getCurrentUser().get("nationality_id"));
                query.orderByDescending("updatedAt");
                break;
            case SORT_ORDER_ALL:
                query.orderByDescending("updatedAt");
                break;
        }
        // Author is fetched with each post so rows can show it without a second request.
        query.include("author");
        // The page size of 10 also drives the hasMore check below; both must change together.
        query.setLimit(10);
        query.setSkip(skipCount);
        try {
            posts = query.find();
            List<String> postsIds = new ArrayList<String>();
            for (Post post : posts)
                postsIds.add(post.getObjectId());

            ParseQuery<FeedItem> feedItemsQuery = FeedItem.getQuery();
            // Responses of type 3 are left out of the likes handed to the adapter.
            feedItemsQuery.whereNotEqualTo("type", 3);
            // отклики только для текущего списка постов
            feedItemsQuery.whereContainedIn("post", posts);
            // отклики только от текущего пользователя
            feedItemsQuery.whereEqualTo("author", ParseUser.getCurrentUser());
            feedItems = feedItemsQuery.find();
            FeedAdapter adapter = (FeedAdapter) getWrappedAdapter();
            // A full page means more may follow; checked before the test post is added.
            hasMore = posts.size() == 10;
            // The test post goes in at index 1, after the page's first post, so an empty page gets
            // none.
            if (adapter.showTest() && !posts.isEmpty()) {
                Post testPost = new Post();
                posts.add(1, testPost);
            }

        } catch (final ParseException e) {
            e.printStackTrace();
            // Crouton needs an Activity, so this adapter must be created with an Activity context;
            // this runs in the background, so the crouton is shown on the main thread.
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Crouton.showText((Activity) getContext(), e.getMessage(), Style.ALERT);
                }
            });
            // On failure loading stops, and nothing from an earlier page is appended again.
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
        // The offset grows by the posts appended, not counting an inserted test post.
        skipCount += adapter.showTest() && !posts.isEmpty() ? posts.size() - 1 : posts.size();
        // The listener is called without a null check, so only the three-argument constructor
        // leaves this adapter usable.
        cacheListener.onCacheCompleted();
    }

    /**
     * Слушатель кэша данных
     */
    public interface OnDataCachedListener {
        void onCacheCompleted();
    }
}
