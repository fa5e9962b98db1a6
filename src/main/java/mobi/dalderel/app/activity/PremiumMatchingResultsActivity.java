/*
 * Shows a paged list of matches from Parse cloud functions, driven by the search parameters passed
 * in the start intent. onCreate prepares the list and adapter, then starts a page load and a
 * total-count request. Each page response is a list of one-entry maps from user id to score. The
 * ids are resolved to users with one OR query, and the results are appended to the adapter. The
 * scroll listener requests further pages while the total from countResults exceeds the items
 * shown, and the loading flag and lastItemCount keep it from asking twice. A background thread
 * fetches the current date from a network time server, and the premium button uses that date to
 * check the user's payment record.
 */
package mobi.dalderel.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Places;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import mobi.dalderel.app.DiasporaApplication;
import mobi.dalderel.app.R;
import mobi.dalderel.app.adapter.MatchingResultsAdapter;
import mobi.dalderel.app.model.Matching;
import mobi.dalderel.app.settings.Prefs;

import org.apache.commons.net.time.TimeTCPClient;

public class PremiumMatchingResultsActivity extends BaseActivity implements View.OnClickListener,GoogleApiClient.ConnectionCallbacks {

    @InjectView(R.id.pb_loading)
    ProgressBar pbLoading;
    @InjectView(R.id.btn_search_results)
    Button btnSearchParams;
    @InjectView(R.id.ll_loading)
    LinearLayout llLoading;
    @InjectView(R.id.tv_no_result)
    TextView tvNoResults;
    @InjectView(R.id.rv_akhbaar)
    RecyclerView rvMatching;
    @InjectView(R.id.btn_premium)
    Button activatePremium;
    @InjectView(R.id.matching_label)
    TextView matchingLabel;



    /**
     * User id to score for the latest page response. It is rebuilt on each page and read when the
     * user query returns, to attach a score to each user.
     */
    public HashMap<String, Integer> userScores;
    MatchingResultsAdapter adapter;

    /**
     * Offset sent as the "skip" parameter. It is advanced by the page size asked (10 for premium, 5
     * otherwise) each time a page response has been handled.
     */
    int skipCount = 0;
    /**
     * Used only as look-ahead in the scroll check; it is never sent to the server.
     */
    int pageSize = 10;

    /**
     * Stays null until the time-server thread returns, and stays null if that fails; while it is
     * null the premium button opens nothing.
     */
    Date serverDate;
    /**
     * Item count at the moment loading was last cleared; loading clears again only once the
     * adapter grows past this.
     */
    int lastItemCount = 0;

    /**
     * Starts true because onCreate fires the first page load; this blocks the scroll listener
     * until that page's items arrive.
     */
    boolean loading = true;

    Prefs prefs;

    /**
     * Total from countResults. It is 0 until that call returns, so no extra pages are requested
     * before then.
     */
    int resultTotal ;

    private GoogleApiClient googleApiClient;
    /**
     * The intent's map, changed in place: "skip" and "results" are rewritten before each cloud
     * call, and both calls share the same map.
     */
    private HashMap<String, Object> requestParams;

    /**
     * Holds a boolean keyed by the current user's object id; it decides where tapping a match
     * leads.
     */
    SharedPreferences registrationPrefs;

    LinearLayoutManager layoutManager;

    private ArrayList<Matching> matchings = new ArrayList<Matching>();



    /**
     * Reads the position the adapter stored in the view's tag. If the user's flag is set, it opens
     * the pair's dating profile for a result with request code -2; otherwise it asks the user to
     * fill the dating form, passing the pair's id.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int position = ((MatchingResultsAdapter.MatchingResultHolder) v.getTag()).position;
            final Matching matching = adapter.getItem(position);
            if (registrationPrefs.getBoolean(ParseUser.getCurrentUser().getObjectId(), false)) {
                DatingProfileActivity.startForResult(PremiumMatchingResultsActivity.this, matching.getUserPair().getObjectId(), -2);
            } else {
                Intent intent = new Intent(PremiumMatchingResultsActivity.this, AskToFillDatingFormActivity.class);
                intent.putExtra("objectId", matching.getUserPair().getObjectId());
                startActivity(intent);
            }
        }
    };


    /**
     * The LinkedHashMap travels as a serializable extra, and onCreate reads it back as a HashMap;
     * the cast holds because LinkedHashMap extends HashMap.
     */
    public static void start(Context context, LinkedHashMap<String, Object> linkedHashMap){
        Intent intent = new Intent(context, PremiumMatchingResultsActivity.class);
        intent.putExtra("jsonObj", linkedHashMap);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_matching_results);
        ButterKnife.inject(this);
        prefs = new Prefs();
        if (prefs.isPremiumBought()) {
            activatePremium.setVisibility(View.GONE);
            matchingLabel.setVisibility(View.GONE);
        }

        // Starts the date fetch at once, so serverDate can be ready by the time the premium button
        // is pressed.
        getActualDate();

        googleApiClient = new GoogleApiClient
                .Builder(getApplicationContext())
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .addConnectionCallbacks(this)
                .build();
        // Must follow the client build, because the adapter receives googleApiClient here.
        setupList();

        registrationPrefs = getSharedPreferences("mobi.dalderel.app.registration_comp_prefs", Context.MODE_PRIVATE);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        btnSearchParams.setOnClickListener(this);
        activatePremium.setOnClickListener(this);

        // This must be set before the two calls below, which write into it. A missing extra leaves
        // it null, and they would then throw.
        requestParams = (HashMap) getIntent().getSerializableExtra("jsonObj");

        loadMatchingResults();
        countResults();


    }


    /**
     * countResults asks for at most 1000 results, so a count of exactly 1000 is shown as a lower
     * bound: 1000 gives "> 1000 pairs", and 37 gives "37 pairs". Both branches store the count,
     * which limits pagination.
     */
    public void setTitleCount(int count){
        if(count == 1000) {
            getSupportActionBar().setTitle("> " + count + " " + getResources().getString(R.string.pairs));
            resultTotal = count ;
        }else {
            getSupportActionBar().setTitle( count + " " + getResources().getString(R.string.pairs));
            resultTotal = count ;

        }

    }
    /**
     * Sets up the layout manager, the scroll listener and the adapter; the adapter is attached to
     * the list only when the first page arrives.
     */
    private void setupList() {
        layoutManager = new LinearLayoutManager(this);
        rvMatching.setLayoutManager(layoutManager);
        rvMatching.addOnScrollListener(scrollListener);

        adapter = new MatchingResultsAdapter(this, itemClickListener, googleApiClient);
    }

    private RecyclerView.OnScrollListener scrollListener  = new RecyclerView.OnScrollListener(){

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            int visibleItemCount = rvMatching.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

            // For a non-premium user with 15 or more items, nothing further is loaded.
            if(totalItemCount>=15 && !prefs.isPremiumBought()){

            }else {
                // A request counts as finished once the adapter count grows past the count
                // recorded when loading last cleared.
                if (loading) {
                    if (totalItemCount > lastItemCount) {
                        loading = false;
                        lastItemCount = totalItemCount;
                    }
                }
                Log.e("tag", ((totalItemCount - visibleItemCount) <= (firstVisibleItem + pageSize)) + " |  " + (resultTotal > totalItemCount));
                // Example: with 10 items, 5 visible and the first visible at 0, we get 10-5=5 <=
                // 0+10. If resultTotal is 37, which is more than 10, the next page is requested.
                if (!loading && ((totalItemCount - visibleItemCount) <= (firstVisibleItem + pageSize)) && resultTotal > totalItemCount) {
                    loading = true;
                    // Do pagination.. i.e. fetch new data
                    pbLoading.setVisibility(View.VISIBLE);
                    loadMatchingResults();
                }
            }
        }
    };
    /**
     * Runs on its own thread because the socket calls block, for up to 60 seconds each. On
     * IOException serverDate keeps its old value, which is null on the first run.
     */
    public void getActualDate(){
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    TimeTCPClient client = new TimeTCPClient();
                    try {
                        // Set timeout of 60 seconds
                        client.setDefaultTimeout(60000);
                        // Connecting to time server
                        client.connect(DiasporaApplication.getApplication().getString(R.string.time_server));
                        serverDate = client.getDate();
                    } finally {
                        // Sits in finally, so the socket is closed even when connect or getDate
                        // throws.
                        client.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Premium users ask for 10 results per page and others for 5. The cloud function is expected
     * to return a list of one-entry maps from user id to score.
     */
    final void loadMatchingResults(){

        putSkipParam();
        requestParams.remove("results");
        if(prefs.isPremiumBought()){
            requestParams.put("results",10);
        }else{
            requestParams.put("results",5);
        }

        ParseCloud.callFunctionInBackground("matchingJobSortedMalaysia" , requestParams, new FunctionCallback<Object>() {
            public void done(Object userIds, ParseException e) {

                handleSearchResults((ArrayList<HashMap<String, Integer>>) userIds , e) ;
            }
            public void handleSearchResults(ArrayList<HashMap<String, Integer>> userIds , ParseException e){
            // Responses that arrive after the activity has started finishing are ignored.
            if(!isFinishing()) {
                if (e == null) {

                    // An empty response on any page shows the no-results message and leaves
                    // loading true, so scrolling requests nothing more.
                    if (userIds.size() > 0) {
                        hideLoadingViews();
                        List<String> ids = new ArrayList<>();
                        userScores = new HashMap<String, Integer>();


                        // Each map's entries are merged into userScores and its first key is taken
                        // as the id; elements that are not maps are skipped through the caught
                        // ClassCastException.
                        for (Object map : userIds) {
                            try {
                                userScores.putAll((HashMap<String, Integer>) map);
                                ids.add((String) ((HashMap<String, Integer>) map).keySet().toArray()[0]);
                            } catch (ClassCastException exception) {

                            }
                        }

                        // Builds one equality query per id and joins them with OR. The page is
                        // then shown in descending lastOnline order, not in the server's order.
                        List<ParseQuery<ParseUser>> idsQueries = new ArrayList<>();
                        for (int i = 0; i < ids.size(); i++) {

                            ParseQuery<ParseUser> userParseQuery = ParseUser.getQuery();
                            userParseQuery.whereEqualTo("objectId", ids.get(i));
                            idsQueries.add(userParseQuery);

                        }
                        // The list is empty only when every element failed the cast. Loading is
                        // then cleared and skip advanced here, so scrolling can still move on to
                        // the next page.
                        if (!idsQueries.isEmpty()) {

                            ParseQuery<ParseUser> query = ParseQuery.or(idsQueries);

                            query.include("city_id");
                            query.include("nationality_id");
                            query.addDescendingOrder("lastOnline");
                            query.findInBackground(new FindCallback<ParseUser>() {
                                @Override
                                public void done(List<ParseUser> list, ParseException e) {
                                    if(!isFinishing()) {
                                        if (e == null) {
                                            ArrayList<Matching> matchingList = new ArrayList<Matching>();

                                            for (ParseUser parseObject : list) {

                                                // The score is looked up by object id in the
                                                // userScores built for this response.
                                                matchingList.add(new Matching(parseObject, userScores.get(parseObject.getObjectId())));
                                            }

                                            // The adapter is attached on the first page that
                                            // yields users; later pages only append.
                                            if (adapter.getItemCount() == 0) {
                                                rvMatching.setAdapter(adapter);
                                            }
                                            pbLoading.setVisibility(View.GONE);
                                            adapter.addAll(matchingList);
                                            Log.e("size", adapter.getItemCount() + " ");
                                            skipCount = skipCount + (prefs.isPremiumBought() ? 10 : 5);
                                        } else {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        } else {
                            pbLoading.setVisibility(View.GONE);
                            loading=false;
                            skipCount = skipCount + (prefs.isPremiumBought() ? 10 : 5);
                        }
                    } else {

                        showNoResults();
                    }
                } else {
                    e.printStackTrace();
                    hideLoadingViews();
                    pbLoading.setVisibility(View.GONE);
                    Crouton.showText(PremiumMatchingResultsActivity.this, e.getMessage(), Style.ALERT);
                }
            }
            }
        });
    }

    /**
     * Overwrites "results" with 1000 and calls the unsorted function, which returns a single map
     * of user id to score. The number of keys becomes the total in the title.
     */
    public void countResults(){
        requestParams.remove("results");
        requestParams.put("results",1000);
        ParseCloud.callFunctionInBackground("matchingJob", requestParams, new FunctionCallback<Object>() {
            @Override
            public void done(Object userIds, ParseException e) {

                handleCountResults((HashMap<String, Integer>) userIds , e);
            }

            public void handleCountResults(HashMap<String, Integer> userIds , ParseException e){
                if(!isFinishing()) {
                    if (e == null) {

                        ArrayList<String> listeng = new ArrayList<>();
                        // This loop only logs each key; the count comes from the key set size
                        // below.
                        for (String key : userIds.keySet()) {

                            if (listeng.contains(key)) {
                                Log.e("listeng", key + "  |  false");
                                continue;
                            } else {
                                Log.e("listeng", key);
                            }
                        }

                        setTitleCount(userIds.keySet().size());

                    } else {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Writes the current offset into the shared map just before each page request.
     */
    private void putSkipParam() {
        requestParams.remove("skip");
        requestParams.put("skip", skipCount);
        Log.e("skip", skipCount + "");
    }
    final void hideLoadingViews() {
        llLoading.setVisibility(View.GONE);
        tvNoResults.setVisibility(View.GONE);
    }

    final void showNoResults(){
        tvNoResults.setVisibility(View.VISIBLE);
        llLoading.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Compares the payment's expireDate with the network date rather than the device clock, and
     * returns true only when the expiry is strictly later. The caller must make sure serverDate is
     * not null.
     */
    final boolean isExpireDateAfterNow(ParseObject payment){
        Calendar c1 = Calendar.getInstance(); // today
        c1.setTime(serverDate);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(payment.getDate("expireDate"));
        return c2.after(c1);

    }
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_find:
                finish();
                break;
            case R.id.btn_premium:
                // Takes the first Payment row returned for the current user, with no order set. An
                // unexpired row opens PremiumMatchingActivity; an expired row or no row opens
                // PremiumActivity. Nothing opens on a query error or while serverDate is null.
                ParseQuery<ParseObject> paymentQuery = ParseQuery.getQuery("Payment");
                paymentQuery.whereEqualTo("user", ParseUser.getCurrentUser());
                paymentQuery.findInBackground(new FindCallback<ParseObject>() {
                    public void done(List<ParseObject> scoreList, ParseException e) {
                        if (e == null) {
                            if(serverDate!=null) {
                                if (scoreList.size() > 0) {
                                    if(isExpireDateAfterNow(scoreList.get(0))) {
                                        PremiumMatchingActivity.start(PremiumMatchingResultsActivity.this);
                                    }else {
                                        PremiumActivity.start(getApplicationContext());
                                    }
                                }else {
                                    PremiumActivity.start(getApplicationContext());
                                }

                            }

                        } else {
                            Log.d("score", "Error: " + e.getMessage());
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }
    /**
     * Connected here and disconnected in onStop, so the client is live only while the activity is
     * visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        googleApiClient.connect();
    }

    @Override
    public void onStop() {
        googleApiClient.disconnect();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rechecked on every resume, so a purchase made while this screen was in the background
        // hides the premium views on return.
        if (prefs.isPremiumBought()) {
            activatePremium.setVisibility(View.GONE);
            matchingLabel.setVisibility(View.GONE);
        }
    }
}
