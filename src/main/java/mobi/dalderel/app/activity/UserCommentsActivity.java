/*
 * Shows the comments on one user's profile in a list. onCreate reads the "user_id" extra, and
 * loadUser turns it into a ParseUser: the current user when the id is empty, otherwise the result
 * of a background query by objectId. showComments then refreshes that user in the background and
 * gives it to ProfileCommentsAdapter. A progress dialog is shown when loading starts and dismissed
 * once the adapter is set, the query fails or finds no user, or the screen is destroyed.
 */
package mobi.dalderel.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.List;

import mobi.dalderel.app.R;
import mobi.dalderel.app.adapter.ProfileCommentsAdapter;

public class UserCommentsActivity extends BaseActivity {

    @InjectView(R.id.list_view)
    ListView mListView;

    /**
     * Created in onCreate and dismissed in onDestroy at the latest; setCancelable(false) keeps the
     * user from closing it.
     */
    ProgressDialog progressDialog;

    /**
     * Starts the screen for userId; an empty or null id later makes it show the signed-in user's
     * comments.
     */
    public static void newInstance(Context from, String userId) {
        Intent intent = new Intent(from, UserCommentsActivity.class);
        intent.putExtra("user_id", userId);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_comments);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must run after setContentView, because it binds mListView from the inflated layout that
        // showComments later fills.
        ButterKnife.inject(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));

        String userId = getIntent().getStringExtra("user_id");

        loadUser(userId);
    }

    private void loadUser(String userId) {
        progressDialog.show();
        if (TextUtils.isEmpty(userId)) {
            showComments(ParseUser.getCurrentUser());
        } else {
            ParseQuery<ParseUser> queryUserById = ParseUser.getQuery();
            queryUserById.whereEqualTo("objectId", userId);
            queryUserById.setLimit(10000);
            queryUserById.findInBackground(new FindCallback<ParseUser>() {
                @Override
                public void done(List<ParseUser> objects, ParseException e) {
                    // A result that arrives after the screen began closing is ignored, so nothing
                    // is set on a list being torn down.
                    if (!isFinishing()) {
                        if (e == null && !objects.isEmpty()) {
                            // The first user returned is shown, since an objectId match selects a
                            // single user; an id that matches none (a deleted account) shows none.
                            showComments(objects.get(0));
                        } else {
                            if (e != null)
                                e.printStackTrace();
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                        }

                    }
                }
            });
        }
    }

    private void showComments(final ParseUser user) {

        // Background fetch that refreshes the user's fields before the adapter reads them; on
        // failure the stack trace is printed and the adapter still gets the user as it was.
        user.fetchInBackground(new GetCallback<ParseUser>() {
            @Override
            public void done(ParseUser fetched, ParseException e) {
                if (e != null)
                    e.printStackTrace();

                ProfileCommentsAdapter adapter = new ProfileCommentsAdapter(UserCommentsActivity.this, user);

                mListView.setAdapter(adapter);

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog.isShowing())
            progressDialog.dismiss();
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
