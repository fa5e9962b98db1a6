/*
 * Shows a paged feed of Parse posts in a RecyclerView, with an optional quiz header and a sticky
 * top bar. onCreateView builds the adapter, using a quiz header drawn from the user's nationality
 * when one exists, then starts the first load. loadPosts chains a post query and a likes query,
 * and appends to the adapter only when both succeed. The scroll listener asks for the next page
 * near the end of the list, gated by loadingMore and lastItemCount, and the filter menu resets
 * paging through resetFeed while no load is running. Share methods store the post in sharedPost
 * and route it through SocialSharing, with this fragment as the result listener for the VK path.
 */
package mobi.dalderel.app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.Parse;
import com.parse.ParseAnalytics;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKSdkListener;
import com.vk.sdk.VKUIHelper;
import com.vk.sdk.api.VKError;
import com.vk.sdk.dialogs.VKCaptchaDialog;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import mobi.dalderel.app.R;
import mobi.dalderel.app.activity.ComposeActivity;
import mobi.dalderel.app.activity.PostActivity;
import mobi.dalderel.app.adapter.NewFeedAdapter;
import mobi.dalderel.app.adapter.SortOrder;
import mobi.dalderel.app.model.FeedItem;
import mobi.dalderel.app.model.Nationality;
import mobi.dalderel.app.model.Post;
import mobi.dalderel.app.model.QuizHeader;
import mobi.dalderel.app.settings.Prefs;
import mobi.dalderel.app.util.Constants;
import mobi.dalderel.app.util.FlurryHelper;
import mobi.dalderel.app.util.SocialSharing;
import mobi.dalderel.app.util.parse.ParsePostHolder;

/**
 * Receives share results through OnSocialSharedListener; onSuccess and onFailure near the end show
 * the outcome.
 */
public class FeedFragment extends Fragment implements SocialSharing.OnSocialSharedListener {

    private static final String TAG = FeedFragment.class.getSimpleName();
    public static final String SORT_ORDER = "sort_order";

    /**
     * These views are filled by ButterKnife.inject in onCreateView and stay null before that call.
     */
    @InjectView(R.id.mProgress)
    ProgressBar mProgress;
    /**
     * Moved vertically by the scroll listener so it follows the bottom of the feed header view.
     */
    @InjectView(R.id.topBar)
    View mStickyHeader;

    @InjectView(R.id.composePost)
    Button mComposePost;
    @InjectView(R.id.composePhotoPost)
    Button mComposePhotoPost;
    @InjectView(R.id.rvPosts)
    RecyclerView rvPosts;

    /**
     * Created in onCreateView; every list change, click lookup and like state goes through it.
     */
    NewFeedAdapter adapter;
    SocialSharing socialSharing;

    /**
     * Offset of the next page. It grows only after both the post query and the likes query
     * succeed, by the number of posts added, not counting the inserted quiz placeholder.
     */
    int skip = 0;
    /**
     * Used both as the query limit and as the look-ahead margin in the scroll listener.
     */
    int pageSize = 10;
    /**
     * The scroll listener clears loadingMore only once the adapter holds more items than this;
     * resetFeed puts it back to 2.
     */
    int lastItemCount = 2;
    /**
     * While true, the scroll listener will not start another load. It is cleared when the item
     * count grows past lastItemCount, or when a load fails.
     */
    boolean loadingMore = true;
    /**
     * False while loadPosts is in flight; the filter menu items are ignored until it is true
     * again.
     */
    boolean loadComplete = true;
    LinearLayoutManager layoutManager;
    /**
     * Set by each share method and read later in async callbacks, so a second share started before
     * the first callback replaces the post the first one sends.
     */
    Post sharedPost;

    private Prefs prefs;

    private List<QuizHeader> testHeaders;
    private int unusedCount = 0;
    /**
     * Drawn in loadTestHeader; reapplied to the adapter when the nationality filter is chosen
     * again.
     */
    private boolean showTestHeader;
    /**
     * When true, loadPosts keeps only posts whose nationality equals the current user's
     * nationality_id.
     */
    private boolean filterByNationality = true;
    private String unusedText = null;

    /**
     * The adapter position comes from the clicked view's tag, which must hold an Integer.
     * PostActivity opens with request 200 and click_position, so onActivityResult can update or
     * remove that same row.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            Intent intent = new Intent(getActivity(), PostActivity.class);
            Post post = adapter.getItem(position);
            intent.putExtra("extra_post_id", post.getObjectId());
            intent.putExtra("extra_post_rating_type", adapter.getPostLikeType(post.getObjectId()));
            intent.putExtra("click_position", position);
            startActivityForResult(intent, 200);
        }

    };


    public static FeedFragment newInstance() {
        FeedFragment fragment = new FeedFragment();
        return fragment;
    }


    public FeedFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setHasOptionsMenu is required, or onCreateOptionsMenu and onPrepareOptionsMenu are never
        // called for this fragment.
        super.onCreate(savedInstanceState);

        Parse.setLogLevel(Parse.LOG_LEVEL_VERBOSE);
        socialSharing = new SocialSharing(getActivity());

        setHasOptionsMenu(true);
        prefs = new Prefs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_feed, container, false);
        // Must run before rvPosts or any injected view is used, since the fields are null until
        // then.
        ButterKnife.inject(this, view);
        layoutManager = new LinearLayoutManager(getActivity());
        rvPosts.setLayoutManager(layoutManager);

        // Fills testHeaders and showTestHeader, which the adapter choice below depends on;
        // fetchIfNeeded inside it runs synchronously.
        loadTestHeader();

        if (testHeaders != null && !testHeaders.isEmpty()) {
            // Picks one quiz header at random.
            adapter = new NewFeedAdapter(getActivity(), testHeaders.get(new Random().nextInt(testHeaders.size())),
                    showTestHeader, this, itemClickListener);

        } else {
            adapter = new NewFeedAdapter(getActivity(), this, itemClickListener);
        }


        layoutManager = new LinearLayoutManager(getActivity());

        rvPosts.setLayoutManager(layoutManager);
        rvPosts.setAdapter(adapter);
        rvPosts.addOnScrollListener(scrollListener);

        // Loads the first page with skip 0. loadingMore starts true, so the scroll listener does
        // not start a second load until the item count passes lastItemCount.
        loadPosts();

        setComposeListeners();

        // Stores the nationality transliteration once, while the saved value is empty.
        storeNationalityTranslit();

        ParseAnalytics.trackAppOpened(getActivity().getIntent());

        return view;
    }


    /**
     * Runs two background queries in sequence: the page of posts, then the current user's
     * FeedItems for exactly those posts, so the adapter can mark how each post was rated. Example:
     * skip 0, quiz shown, 10 posts returned gives 11 adapter items and skip 10, so the next call
     * asks for posts 10 to 19.
     */
    final void loadPosts() {
        loadComplete = false;
        mProgress.setVisibility(View.VISIBLE);
        ParseQuery<Post> postQuery = Post.getQuery();

        if (filterByNationality) {
            // Compares each post's nationality field with the user's nationality_id pointer; the
            // user must be logged in or getCurrentUser returns null.
            postQuery.whereEqualTo("nationality", ParseUser.getCurrentUser().get("nationality_id"));
        }

        // Pages are ordered by updatedAt, newest first, with the author object included so the
        // adapter can show it without another fetch.
        postQuery.orderByDescending("updatedAt");
        postQuery.include("author");
        postQuery.setLimit(pageSize);
        postQuery.setSkip(skip);
        postQuery.findInBackground(new FindCallback<Post>() {
            @Override
            public void done(final List<Post> parsePosts, ParseException e) {
                // The callback can arrive after the fragment left its activity; getActivity is
                // null then, and nothing here runs.
                if (getActivity() != null && !getActivity().isFinishing()) {


                    if (e == null) {

                        List<String> postList = new ArrayList<String>();
                        for (Post post : parsePosts) {
                            postList.add(post.getObjectId());
                        }

                        ParseQuery<FeedItem> likesQuery = FeedItem.getQuery();
                        likesQuery.whereNotEqualTo("type", 3);
                        // The likes query is limited to the posts of this page, so only their
                        // rating state is added.
                        likesQuery.whereContainedIn("post", parsePosts);
                        likesQuery.whereEqualTo("author", ParseUser.getCurrentUser());

                        likesQuery.findInBackground(new FindCallback<FeedItem>() {
                            @Override
                            public void done(final List<FeedItem> items, ParseException e) {
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    if (e == null) {

                                        // On the first page only, an empty Post is placed at index
                                        // 1 as the quiz slot, or at 0 when no post came. The
                                        // placeholder is not counted in skip.
                                        int fetched = parsePosts.size();
                                        if (adapter.showTest() && skip == 0) {
                                            parsePosts.add(Math.min(1, fetched), new Post());
                                        }

                                        adapter.addAll(parsePosts);
                                        adapter.addLikes(items);
                                        skip += fetched;
                                        mProgress.setVisibility(View.GONE);
                                    } else {
                                        loadingMore = false;
                                    }
                                    // Set even when the likes query fails, so the filter menu is
                                    // not locked forever. skip stays put, so the next scroll
                                    // retries the same page.
                                    loadComplete = true;
                                }
                            }
                        });

                    } else {
                        // A failed post query resets both flags so the next scroll retries and the
                        // filter menu works again, with skip unchanged.
                        loadingMore = false;
                        loadComplete = true;
                    }
                    mProgress.setVisibility(View.VISIBLE);
                }
            }

        });

    }


    /**
     * Reads the user's nationality pointer, fetches it if needed, takes its quiz headers and draws
     * showTestHeader. Any exception, including a null nationality, is printed and leaves
     * testHeaders null, so the adapter is built without a quiz header; showTestHeader then keeps
     * its earlier value.
     */
    private void loadTestHeader() {
        testHeaders = null;
        Nationality n = (Nationality) ParseUser.getCurrentUser().getParseObject("nationality_id");
        try {
            Nationality nationality = (Nationality) n.fetchIfNeeded();

            testHeaders = nationality.getQuizHeaders();

            // nextInt(100) gives 0..99 and the test uses <. For example, percentage 30 passes for
            // 0..29, which is 30 of 100 draws, and 0 never passes.
            showTestHeader = new Random().nextInt(100) < nationality.getPercentage().intValue();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Request 8 comes back from ComposeActivity, and request 200 from PostActivity. From
     * PostActivity, RESULT_OK refreshes the row at click_position and result code 13 removes it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if ((requestCode == 8) && (resultCode == Activity.RESULT_OK)) {

            Crouton.showText(getActivity(), getString(R.string.post_created), Style.CONFIRM);

            // The new post is taken from the ParsePostHolder singleton and then cleared, so a
            // later compose result cannot add it again.
            String id = data.getStringExtra("extra_post_id");
            adapter.add(ParsePostHolder.getInstance().getPost());
            ParsePostHolder.getInstance().clear();

            // Opens the new post at click_position 0. resetFeed then clears the adapter, including
            // the post just added, and reloads from the first page.
            Intent intent = new Intent(getActivity(), PostActivity.class);
            intent.putExtra("extra_post_id", id);
            intent.putExtra("click_position", 0);
            startActivityForResult(intent, 200);

            resetFeed();

        } else if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            // A missing extra gives -1, and the adapter is then left untouched.
            int position = data.getIntExtra("click_position", -1);
            if (position != -1) {
                adapter.updateItem(position);
            }

        } else if (requestCode == 200 && resultCode == 13) {
            int position = data.getIntExtra("click_position", -1);
            if (position != -1) {
                adapter.removeItem(position);
            }

        }

        // Every result is also handed to the VK SDK, so its authorization results arrive whatever
        // the branches above did.
        VKUIHelper.onActivityResult(getActivity(), requestCode, resultCode, data);

        // Request 7 is only logged.
        switch (requestCode) {
            case 7: {
                Log.e(TAG, "Success");
                break;
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Crash reporting is registered again on every resume, together with the VK helper.
        registerCrashReporting();
        VKUIHelper.onResume(this.getActivity());
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.feed, menu);
    }

    /**
     * The pressed icon marks the active filter; invalidateOptionsMenu after a toggle makes this
     * run again with the new state.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        if (filterByNationality) {
            menu.findItem(R.id.action_filter_by_nationality).setIcon(R.drawable.ic_action_home_pressed);
            menu.findItem(R.id.action_filter_all).setIcon(R.drawable.ic_action_world);
        } else {
            menu.findItem(R.id.action_filter_by_nationality).setIcon(R.drawable.ic_action_home);
            menu.findItem(R.id.action_filter_all).setIcon(R.drawable.ic_action_world_pressed);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {

            case R.id.action_filter_by_nationality:
                // Acts only when the filter actually changes and no load is running; otherwise the
                // tap is ignored but still reported as handled.
                if (!filterByNationality && loadComplete) {
                    filterByNationality = true;
                    // The nationality view brings back the quiz drawn in loadTestHeader, while the
                    // all view below always hides it and uses the other sort order.
                    adapter.setShowTest(showTestHeader);
                    adapter.setSortOrder(SortOrder.SORT_ORDER_DATE);
                    getActivity().invalidateOptionsMenu();
                    resetFeed();
                }
                break;

            case R.id.action_filter_all:
                if (filterByNationality && loadComplete) {
                    filterByNationality = false;
                    adapter.setShowTest(false);
                    adapter.setSortOrder(SortOrder.SORT_ORDER_ALL);
                    getActivity().invalidateOptionsMenu();
                    resetFeed();
                }
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }


    /**
     * Restarts paging from the first page. loadingMore is set true first so the scroll listener
     * cannot start a second load while this one is still running.
     */
    private void resetFeed() {
        skip = 0;
        lastItemCount = 2;
        adapter.clear();
        loadingMore = true;
        loadPosts();
    }


    /**
     * Resets only the paging counters: the adapter is not cleared and no load starts, and
     * lastItemCount becomes 0 here rather than the 2 that resetFeed uses.
     */
    public void clearRvParams() {
        skip = 0;
        lastItemCount = 0;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with VKUIHelper.onResume in onResume.
        VKUIHelper.onDestroy(this.getActivity());
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Registers HockeyApp crash reporting with the app id from the string resource.
     */
    private void registerCrashReporting() {
        net.hockeyapp.android.CrashManager.register(getActivity(),
                getString(R.string.hockeyapp_app_id));
    }


    /**
     * Both compose buttons start ComposeActivity with request 8, whose result onActivityResult
     * handles.
     */
    private void setComposeListeners() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ComposeActivity.class);

                if (v.getId() == R.id.composePhotoPost) {
                }

                startActivityForResult(intent, 8);
            }
        };

        mComposePost.setOnClickListener(listener);
        mComposePhotoPost.setOnClickListener(listener);
    }


    /**
     * Runs only while the stored transliteration is empty, so later calls keep the first value.
     * The value comes from FlurryHelper using the nationality's object id.
     */
    private void storeNationalityTranslit() {
        Nationality n = (Nationality) ParseUser.getCurrentUser().getParseObject("nationality_id");
        if (TextUtils.isEmpty(prefs.getNationalityTranslit())) {
            String nTranslit = FlurryHelper.getNationality(n.getObjectId());
            prefs.setNationalityTranslit(nTranslit);
        }
    }


    /**
     * Does two jobs on each scroll: paging, which starts the next load, and moving the header
     * background and the sticky top bar.
     */
    private RecyclerView.OnScrollListener scrollListener
            = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            int visibleItemCount = rvPosts.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            final int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

            // Growth past lastItemCount means the previous page has arrived, so another load may
            // start.
            if (loadingMore) {
                if (totalItemCount > lastItemCount) {
                    loadingMore = false;
                    lastItemCount = totalItemCount;
                }
            }

            // A load starts when no more than pageSize items remain beyond the visible ones.
            // Example: 30 items, 5 visible, first visible 16: 30 - 5 = 25 and 25 <= 16 + 10, so a
            // load starts.
            if (!loadingMore && (totalItemCount - visibleItemCount) <= (firstVisibleItem + pageSize)) {
                loadingMore = true;
                mProgress.setVisibility(View.VISIBLE);
                loadPosts();
            }


            if (visibleItemCount != 0) {
                // Once item 0 has scrolled away, the top bar is pinned at y 0.
                if (firstVisibleItem != 0) {
                    mStickyHeader.setY(0);
                } else {

                    // Position 0 must hold a FeedHeaderHolder, or this cast fails.
                    NewFeedAdapter.FeedHeaderHolder firstVisibleHolder = (NewFeedAdapter.FeedHeaderHolder)
                            rvPosts.findViewHolderForLayoutPosition(0);


                    // Parallax: the background moves at half the scroll, using integer division.
                    // Example: child top -101 gives translation 50.
                    firstVisibleHolder.ivBg.setTranslationY(-rvPosts.getChildAt(0).getTop() / 2);

                    int stickyImageTop = firstVisibleHolder.headerView.getTop();
                    int stickyH = mStickyHeader.getMeasuredHeight();
                    int imageBottom = firstVisibleHolder.headerView.getMeasuredHeight() - stickyH;
                    // Places the top bar at the header view's top plus its height minus the bar's
                    // height, never above 0. Example: top 0, header height 300, bar height 60
                    // gives 240.
                    mStickyHeader.setTranslationY(Math.max(0, stickyImageTop + imageBottom));

                }
            }
        }
    };


    public void shareFb(Post post) {
        sharedPost = post;

        // The nationality is fetched first because the share title is "fullName, nationality
        // title". Nothing is shared when the fetch fails.
        sharedPost.getNationality().fetchIfNeededInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {

                if (e == null && getActivity() != null && !getActivity().isFinishing()) {

                    // With no image, an empty string is passed as the URL.
                    String url = sharedPost.getImage() == null ? "" : sharedPost.getImage().getUrl();
                    Nationality nationality = (Nationality) object;

                    socialSharing.shareFacebook(sharedPost.getText(), sharedPost.getAuthor().getString("fullName")
                                    + ", " + nationality.getNationalityTitle()
                            , url, new SocialSharing.OnSocialSharedListener() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onFailure() {

                                }
                            });

                }

            }
        });
    }


    /**
     * Initializes the VK SDK with a listener, then asks for authorization. The post is sent only
     * from onReceiveNewToken or onAcceptUserToken, with a null URL when the post has no image, and
     * this fragment gets the result.
     */
    public void shareVk(Post post) {
        sharedPost = post;

        VKSdk.initialize(new VKSdkListener() {
            @Override
            public void onCaptchaError(VKError captchaError) {
                new VKCaptchaDialog(captchaError).show();
            }

            @Override
            public void onTokenExpired(VKAccessToken expiredToken) {
                // An expired token starts authorization again, which can lead to
                // onReceiveNewToken.
                VKSdk.authorize(Constants.VK_SCOPE);
            }

            @Override
            public void onAccessDenied(VKError authorizationError) {
                new AlertDialog.Builder(getActivity()).setMessage(authorizationError.errorMessage).show();
            }

            @Override
            public void onReceiveNewToken(VKAccessToken newToken) {
                if (newToken != null) {
                    // A new token is saved to shared preferences under Prefs.VK_ACCESS_TOKEN.
                    newToken.saveTokenToSharedPreferences(getActivity(), Prefs.VK_ACCESS_TOKEN);
                }

                String url = null;
                if (sharedPost.getImage() != null) {
                    url = sharedPost.getImage().getUrl();
                }

                socialSharing.postVk(sharedPost.getText(), url, FeedFragment.this);
            }

            @Override
            public void onAcceptUserToken(VKAccessToken token) {

                String url = null;
                if (sharedPost.getImage() != null) {
                    url = sharedPost.getImage().getUrl();
                }

                socialSharing.postVk(sharedPost.getText(), url, FeedFragment.this);
            }

        }, "YOUR_VK_APP_ID");

        VKSdk.authorize(Constants.VK_SCOPE);
    }


    /**
     * Offers four choices and matches the tapped label by its text, not its index; the cancel
     * choice only dismisses the dialog.
     */
    public void shareOther(final Post post) {

        final CharSequence[] sequences = {getString(R.string.share_to_facebook_nominative),
                getString(R.string.share_to_vk_nominative),
                getString(R.string.share_to_ok_nominative),
                getString(R.string.cancel_button_title)};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.other_apps));
        builder.setItems(sequences, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (sequences[which].equals(getString(R.string.share_to_facebook_nominative))) {
                            shareFb(post);

                        } else if (sequences[which].equals(getString(R.string.share_to_vk_nominative))) {
                            shareVk(post);

                        } else if (sequences[which].equals(getString(R.string.share_to_ok_nominative))) {
                            shareOk(post);

                        } else if (sequences[which].equals(getString(R.string.cancel_button_title))) {
                            dialog.dismiss();
                        }


                    }
                }
        );

        builder.show();
    }


    /**
     * Passes the image object, which may be null, instead of a URL; no result listener is given.
     */
    public void shareOk(Post post) {
        sharedPost = post;
        socialSharing.shareOk(sharedPost.getText(), sharedPost.getImage());
    }


    public void closeFacebookSession() {

    }


    /**
     * Called by SocialSharing after a share; shows a confirmation message, then calls
     * closeFacebookSession when prefs.viaFacebook is false.
     */
    @Override
    public void onSuccess() {
        Crouton.makeText(getActivity(), "Репост создан", Style.INFO).show();
        if (!prefs.viaFacebook()) {
            closeFacebookSession();
        }

    }

    /**
     * Same as onSuccess, but with an alert-style error message.
     */
    @Override
    public void onFailure() {
        Crouton.makeText(getActivity(), "Ошибка", Style.ALERT).show();
        if (!prefs.viaFacebook()) {
            closeFacebookSession();
        }
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
}
