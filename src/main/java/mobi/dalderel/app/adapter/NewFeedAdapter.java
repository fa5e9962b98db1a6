/*
 * Holds the posts and the user's votes, and lets the fragment add, refresh, remove and clear them.
 * Adapter positions map onto the list by subtracting one for the header. The header's title
 * depends on the sort order and the user's nationality. Rows reuse FeedAdapter's binding and vote
 * logic, and each clickable view carries the post index as its tag, so itemClickListener can read
 * getItem(index). updateItem refetches one post and then the user's votes on it.
 */
package mobi.dalderel.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.dalderel.app.R;
import mobi.dalderel.app.activity.MainActivity;
import mobi.dalderel.app.fragments.FeedFragment;
import mobi.dalderel.app.model.FeedItem;
import mobi.dalderel.app.model.Nationality;
import mobi.dalderel.app.model.Post;
import mobi.dalderel.app.model.QuizHeader;
import mobi.dalderel.app.settings.Prefs;

/**
 * The feed's RecyclerView adapter: a header (adapter position 0) whose title names the feed shown,
 * then the posts, each row tagged with its index in the post list (the position that getItem,
 * updateItem and removeItem take). An empty placeholder post shows the quiz tile. A row's share
 * button hands the post to the fragment's share for the network the user signed in with.
 */
public class NewFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types: the header at position 0, a post row, and the quiz tile for a placeholder post.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_POST = 1;
    private static final int TYPE_QUIZ = 2;

    private final Context context;
    private final QuizHeader quizHeader;
    /**
     * Kept apart from quizHeader; showTest() needs both.
     */
    private boolean showTest;
    private final FeedFragment fragment;
    private final View.OnClickListener itemClickListener;
    private final List<Post> posts = new ArrayList<Post>();
    private final Map<String, Integer> likes = new HashMap<String, Integer>();
    /**
     * Decides the header's title; date order shows the nationality title.
     */
    private SortOrder sortOrder = SortOrder.SORT_ORDER_DATE;
    /**
     * Tells which network the user signed in with; it picks both the share icon and the share
     * target.
     */
    private final Prefs prefs = new Prefs();

    public NewFeedAdapter(Context context, QuizHeader quizHeader, boolean showTest, FeedFragment fragment,
                          View.OnClickListener itemClickListener) {
        this.context = context;
        this.quizHeader = quizHeader;
        this.showTest = showTest;
        this.fragment = fragment;
        this.itemClickListener = itemClickListener;
    }

    /**
     * No quiz header and showTest off, so showTest() returns false.
     */
    public NewFeedAdapter(Context context, FeedFragment fragment, View.OnClickListener itemClickListener) {
        this(context, null, false, fragment, itemClickListener);
    }

    /**
     * Only title is bound by this adapter; ivBg and headerView are exposed as public fields.
     */
    public static class FeedHeaderHolder extends RecyclerView.ViewHolder {
        public ImageView ivBg;
        public View headerView;
        TextView title;

        FeedHeaderHolder(View v) {
            super(v);
            headerView = v.findViewById(R.id.header);
            ivBg = (ImageView) v.findViewById(R.id.headerImage);
            title = (TextView) v.findViewById(R.id.title);
        }
    }

    /**
     * Post and quiz rows cache no views; binding looks them up on itemView.
     */
    static class PostHolder extends RecyclerView.ViewHolder {
        PostHolder(View v) {
            super(v);
        }
    }

    /**
     * position is an index into the posts, not an adapter position; the adapter position is one
     * more.
     */
    public Post getItem(int position) {
        return posts.get(position);
    }

    public int getPostLikeType(String postId) {
        Integer type = likes.get(postId);
        return type == null ? 0 : type;
    }

    /**
     * Whether the quiz tile goes into the first page: only with a quiz header.
     */
    public boolean showTest() {
        return showTest && quizHeader != null;
    }

    public void setShowTest(boolean showTest) {
        this.showTest = showTest;
    }

    public void setSortOrder(SortOrder sortOrder) {
        this.sortOrder = sortOrder;
        // Only the header's title depends on the sort order, so only position 0 is rebound.
        notifyItemChanged(0);
    }

    public void addAll(List<Post> newPosts) {
        posts.addAll(newPosts);
        notifyDataSetChanged();
    }

    public void addLikes(List<FeedItem> items) {
        FeedAdapter.putLikes(likes, items);
        notifyDataSetChanged();
    }

    /**
     * Puts a new post at the top.
     */
    public void add(Post post) {
        if (post != null) {
            // Index 0 in posts is adapter position 1, just below the header. Every later index
            // shifts by one, and the full notifyDataSetChanged rebinds the tags.
            posts.add(0, post);
            notifyDataSetChanged();
        }
    }

    /**
     * Reloads the post at this position, with its author and the user's vote on it, after it was
     * edited, rated or commented.
     */
    public void updateItem(final int position) {
        // Out-of-range indices are ignored, as is the quiz placeholder, which has no id to fetch.
        if (position < 0 || position >= posts.size() || FeedAdapter.isQuizSlot(posts.get(position))) {
            return;
        }
        final String postId = posts.get(position).getObjectId();
        ParseQuery<Post> query = Post.getQuery();
        // include loads the author object with the post, so bindPost can read its fullName.
        query.include("author");
        query.getInBackground(postId, new GetCallback<Post>() {
            @Override
            public void done(final Post post, ParseException e) {
                // The list may have changed while the fetch ran, so the result is dropped unless
                // the same post still sits at that index. Example: after removeItem(0), index 2
                // holds a different post, and the fetched one is not written there.
                if (e != null || position >= posts.size() || !postId.equals(posts.get(position).getObjectId())) {
                    return;
                }
                posts.set(position, post);
                ParseQuery<FeedItem> likesQuery = FeedItem.getQuery();
                // Items of type 3 are left out; the user's other items on this post are merged as
                // votes.
                likesQuery.whereNotEqualTo("type", 3);
                likesQuery.whereEqualTo("post", post);
                likesQuery.whereEqualTo("author", ParseUser.getCurrentUser());
                likesQuery.findInBackground(new FindCallback<FeedItem>() {
                    @Override
                    public void done(List<FeedItem> items, ParseException e) {
                        // Even when the votes query fails, the list is redrawn so the refreshed
                        // post shows.
                        if (e == null) {
                            FeedAdapter.putLikes(likes, items);
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    public void removeItem(int position) {
        if (position >= 0 && position < posts.size()) {
            posts.remove(position);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        posts.clear();
        likes.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One more than the number of posts, for the header, so an empty feed still shows the
        // header.
        return posts.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        // Adapter position minus one gives the post index.
        return FeedAdapter.isQuizSlot(posts.get(position - 1)) ? TYPE_QUIZ : TYPE_POST;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case TYPE_HEADER:
                return new FeedHeaderHolder(inflater.inflate(R.layout.feed_header, parent, false));
            case TYPE_QUIZ:
                View quiz = inflater.inflate(R.layout.feed_quiz_item, parent, false);
                quiz.setOnClickListener(new View.OnClickListener() {
                    // The cast throws ClassCastException unless the fragment's activity is a
                    // MainActivity.
                    @Override
                    public void onClick(View v) {
                        ((MainActivity) fragment.getActivity()).runTests();
                    }
                });
                return new PostHolder(quiz);
            default:
                View v = inflater.inflate(R.layout.feed_item, parent, false);
                ImageView share = (ImageView) v.findViewById(R.id.activity_shared);
                // The icon is chosen once per created row: Facebook, then OK, otherwise the
                // generic icon, which VK users also get.
                share.setImageResource(prefs.viaFacebook() ? R.drawable.ic_facebook
                        : prefs.viaOK() ? R.drawable.ic_ok : R.drawable.ic_share);
                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is read at click time, so a recycled row shares the post it
                        // shows now, not the one it was created for.
                        share(posts.get((Integer) v.getTag()));
                    }
                });
                return new PostHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FeedHeaderHolder) {
            // The nationality's title is used only when that object's data is loaded; otherwise a
            // generic nationality string is shown.
            ParseObject nationality = ParseUser.getCurrentUser().getParseObject("nationality_id");
            String title = context.getString(R.string.feed_all);
            // Example: any sort order other than date titles the header feed_all; date order
            // titles it with the nationality.
            if (sortOrder == SortOrder.SORT_ORDER_DATE) {
                title = nationality != null && nationality.isDataAvailable()
                        ? ((Nationality) nationality).getNationalityTitle() : context.getString(R.string.feed_nationality);
            }
            ((FeedHeaderHolder) holder).title.setText(title);
            return;
        }
        View v = holder.itemView;
        Post post = posts.get(position - 1);
        if (FeedAdapter.isQuizSlot(post)) {
            // Quiz rows get no tags and no item listener; their click was set once at creation.
            FeedAdapter.bindQuiz(v, quizHeader);
            return;
        }
        FeedAdapter.bindPost(v, post, getPostLikeType(post.getObjectId()));
        // The row, its vote buttons and its share button carry the post's index for the listeners.
        for (View target : new View[]{v, v.findViewById(R.id.post_like_btn), v.findViewById(R.id.post_dislike_btn)}) {
            target.setTag(position - 1);
            target.setOnClickListener(itemClickListener);
        }
        // The share button gets only the tag; its listener was set at creation and calls share.
        v.findViewById(R.id.activity_shared).setTag(position - 1);
    }

    private void share(Post post) {
        // The checks run in order, so Facebook wins if several flags are set; with none set, the
        // generic share runs.
        if (prefs.viaFacebook()) {
            fragment.shareFb(post);
        } else if (prefs.viaVK()) {
            fragment.shareVk(post);
        } else if (prefs.viaOK()) {
            fragment.shareOk(post);
        } else {
            fragment.shareOther(post);
        }
    }
}
