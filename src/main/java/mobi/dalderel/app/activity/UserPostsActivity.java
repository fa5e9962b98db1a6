/*
 * Shows one user's posts in an endlessly loading list and opens a post when a row is tapped.
 * onCreate reads the "user_id" extra, and loadUser turns it into a ParseUser: the current user
 * when the id is empty, otherwise the first result of a background objectId query. showPosts wraps
 * a FeedAdapter in an EndlessProfileFeedAdapter sorted by date and attaches it to the list. The
 * click listener reads posts through the endless adapter but asks the inner FeedAdapter for the
 * like type, so showPosts must set both fields before any row can be clicked.
 */
package mobi.dalderel.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.List;

import mobi.dalderel.app.R;
import mobi.dalderel.app.adapter.EndlessProfileFeedAdapter;
import mobi.dalderel.app.adapter.FeedAdapter;
import mobi.dalderel.app.adapter.SortOrder;
import mobi.dalderel.app.model.Post;

public class UserPostsActivity extends ActionBarActivity {

    @InjectView(R.id.posts_list)
    ListView mPostsList;
    /**
     * Inner adapter, kept as a field because the click listener asks it for each post's like type.
     */
    FeedAdapter feedAdapter;
    /**
     * Outer adapter set on the list; posts for clicked rows are read from it.
     */
    EndlessProfileFeedAdapter endlessFeedAdapter;

    public static void newInstance(Context from, String userId) {
        Intent intent = new Intent(from, UserPostsActivity.class);
        intent.putExtra("user_id", userId);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_posts);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must follow setContentView, because it binds mPostsList from the inflated layout.
        ButterKnife.inject(this);

        String userId = getIntent().getStringExtra("user_id");

        loadUser(userId);
    }

    private void loadUser(String userId) {

        if (TextUtils.isEmpty(userId)) {
            showPosts(ParseUser.getCurrentUser());
        } else {
            ParseQuery<ParseUser> queryUserById = ParseUser.getQuery();
            queryUserById.whereEqualTo("objectId", userId);
            queryUserById.setLimit(10000);
            queryUserById.findInBackground(new FindCallback<ParseUser>() {
                @Override
                public void done(List<ParseUser> objects, ParseException e) {
                    // A query that finishes after the screen began closing is ignored; errors only
                    // print a stack trace, and an id that matches no user (a deleted account)
                    // shows nothing: both leave the list without an adapter.
                    if (!isFinishing()) {
                        if (e == null) {
                            if (!objects.isEmpty())
                                showPosts(objects.get(0));
                        } else {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    private void showPosts(ParseUser user) {
        // Built with null as its second argument and only used wrapped by the endless adapter
        // below.
        feedAdapter = new FeedAdapter(this, null);

        endlessFeedAdapter = new EndlessProfileFeedAdapter(feedAdapter, SortOrder.SORT_ORDER_DATE,
                user);

        mPostsList.setAdapter(endlessFeedAdapter);

        mPostsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent intent = new Intent(UserPostsActivity.this, PostActivity.class);
                // The post is looked up by the row id l cast to int, not by the position i.
                Post post = (Post) endlessFeedAdapter.getItem((int) l);
                intent.putExtra("extra_post_id", post.getObjectId());
                intent.putExtra("extra_post_rating_type", feedAdapter.getPostLikeType(post.
                        getObjectId()));
                // Request code 200 marks this launch when PostActivity returns a result.
                startActivityForResult(intent, 200);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Returns true for every item, so no menu selection is passed on to other handlers.
        return true;
    }
}
