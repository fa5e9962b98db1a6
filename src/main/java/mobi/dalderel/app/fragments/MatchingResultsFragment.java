/*
 * Shows the current user's daily list of matches with a countdown to midnight, and lets the user
 * open the premium search or turn a daily alarm notification on or off. onCreate reads the
 * preference stores, builds the Places client and fetches a config flag. onCreateView binds the
 * views; loadMatches then calls the matchingJob cloud function, fetches the returned users in one
 * OR query, fills the adapter and starts the countdown. When the countdown ends, or the stored day
 * differs from today, resetDay advances the stored skip offset, reloads and records today's day.
 * The stored day, the skip offset and the timer are shared between these calls, and onPause and
 * onResume stop and restart the timer.
 */
package mobi.dalderel.app.fragments;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Places;
import com.localytics.android.Localytics;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import mobi.dalderel.app.DiasporaApplication;
import mobi.dalderel.app.R;
import mobi.dalderel.app.activity.DatingProfileActivity;
import mobi.dalderel.app.activity.PremiumMatchingActivity;
import mobi.dalderel.app.adapter.MatchingResultsAdapter;
import mobi.dalderel.app.model.Matching;
import mobi.dalderel.app.receiver.AlarmReceiver;
import mobi.dalderel.app.settings.ChatPrefs;
import mobi.dalderel.app.settings.Prefs;

import org.apache.commons.net.time.TimeTCPClient;

/**
 * Represents matching results
 */
public class MatchingResultsFragment extends Fragment implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks {
    @InjectView(R.id.rvMatching)
    RecyclerView rvMatching;
    @InjectView(R.id.btnExtendedSearch)
    Button btnExtendedSearch;
    @InjectView(R.id.tvMatchingLabel)
    TextView tvMatchingLabel;
    @InjectView(R.id.timer)
    TextView timerText;
    @InjectView(R.id.llWrapper)
    LinearLayout llWrapper;
    @InjectView(R.id.llNoResultsHeader)
    LinearLayout llNoResultsHeader;
    @InjectView(R.id.btnAlarmNotifSettings)
    Button btnAlarmNotifSettings;

    private Prefs prefs;
    /**
     * Holds only the matching_skip offset read by getSkip and advanced by incrementSkip, so the
     * offset survives app restarts.
     */
    private SharedPreferences matchingPrefs;
    private ChatPrefs chatPrefs;
    /**
     * Receives the free-premium flag written by fetchConfig.
     */
    Prefs userPrefs;
    MatchingResultsAdapter adapter;

    /**
     * Millis left on the running countdown; set from getMillisUntilMidnight and updated on every
     * tick.
     */
    long remainingMillis;
    private CountDownTimer countDownTimer;
    /**
     * Filled from the time server by getActualDate's background thread; stays null until that call
     * succeeds.
     */
    Date currentDate;
    /**
     * Maps a user objectId to whether daily notifications are enabled for that user.
     */
    SharedPreferences alarmPrefs;
    private String userId;

    /**
     * Connected in onStart and disconnected in onStop; handed to every adapter built in
     * loadMatches.
     */
    GoogleApiClient googleApiClient;

    public static MatchingResultsFragment newInstance() {
        return new MatchingResultsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Runs the time-server fetch on its own thread, so onCreate does not wait for it.
        getActualDate();
        prefs = new Prefs();
        matchingPrefs = getActivity().getSharedPreferences("com.myds.matching_prefs", Context.MODE_PRIVATE);
        chatPrefs = ChatPrefs.getInstance(getActivity());
        // Requires a logged-in Parse user, since the objectId is read from the current user
        // without a null check.
        userId = ParseUser.getCurrentUser().getObjectId();
        alarmPrefs = getActivity().getSharedPreferences("com.myds.matching_alarm_prefs", Context.MODE_PRIVATE);
        userPrefs = new Prefs();
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .addConnectionCallbacks(this)
                .build();
        // The config answer arrives in the background, possibly before the view exists; that is
        // why its callback null-checks btnExtendedSearch.
        fetchConfig();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_matching_results, container, false);

        // Binding must come before setupRecycler and setupClickListeners, which use the injected
        // fields.
        ButterKnife.inject(this, view);
        setupRecycler();
        setupClickListeners();
        // Each new view triggers a fresh cloud call; its results are applied later, only if the
        // activity is still alive.
        loadMatches();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.matching_results, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    private void setupRecycler() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvMatching.setLayoutManager(layoutManager);
        // Resizes llWrapper to the summed height of the rows that are laid out, so the list's
        // container grows with its content.
        rvMatching.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Starts from a base of 50; rows without a laid-out holder return null and add
                // nothing. Example: two rows of 120 and 130 give 300, so llWrapper gets a fixed
                // height of 300 with weight 0. With no bound rows the total stays 50, fails the
                // test against 100, and the current params are kept.
                int recViewH = 50;
                if(adapter != null) {
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        RecyclerView.ViewHolder vH = rvMatching.findViewHolderForItemId(adapter.getItemId(i));
                        if (vH != null) recViewH += vH.itemView.getHeight();
                    }
                }
                Log.e("height", recViewH+ " ");
                if(recViewH > 100) {
                    LinearLayout.LayoutParams lLParams =
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    recViewH, 0f);
                    llWrapper.setLayoutParams(lLParams);
                    llWrapper.requestLayout();
                }
            }
        });
    }

    private void setupClickListeners() {
        btnExtendedSearch.setOnClickListener(this);
        btnAlarmNotifSettings.setOnClickListener(this);
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rows carry their holder as the view tag; the holder's position picks the Matching
            // whose paired user's profile is opened.
            MatchingResultsAdapter.MatchingResultHolder holder =
                    (MatchingResultsAdapter.MatchingResultHolder) v.getTag();
            int position = holder.position;
            Matching matching = adapter.getItem(position);
            DatingProfileActivity.startForResult(getActivity(), matching.getUserPair().getObjectId(), -2);
        }
    };

    private void loadMatches() {
        // The job answers with a map from user objectId to an Integer that goes into each
        // Matching; buildParams supplies the current skip offset.
        ParseCloud.callFunctionInBackground("matchingJob", buildParams(), new FunctionCallback<HashMap<String, Integer>>() {
            @Override
            public void done(HashMap<String, Integer> values, ParseException e) {
                handleResults(values, e);
            }

            public void handleResults(final HashMap<String, Integer> map, ParseException e) {
                // The callback can outlive the screen, so it stops here once the activity is gone
                // or finishing, before any view is touched.
                if(getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if(e == null) {
                    // An empty map shows the no-results header and starts no countdown. A failed
                    // call only prints the error and leaves the views as they were.
                    if(map.size() > 0) {
                        showResults();
                        List<String> userIds = new ArrayList<>();
                        for(String key: map.keySet()) {
                            userIds.add(key);
                        }
                        // One equality query per id, merged with ParseQuery.or, fetches all
                        // matched users in a single request.
                        List<ParseQuery<ParseUser>> queryList = new ArrayList<>();
                        for(int i = 0 ; i < userIds.size();i++ ) {
                            ParseQuery<ParseUser> parseUserParseQuery = ParseUser.getQuery();
                            parseUserParseQuery.whereEqualTo("objectId", userIds.get(i));
                            queryList.add(parseUserParseQuery);
                        }
                        ParseQuery<ParseUser> parseUserParseQuery = ParseQuery.or(queryList);
                        // include brings the city and nationality objects along with each user, so
                        // the adapter can read them without further queries.
                        parseUserParseQuery.include("city_id");
                        parseUserParseQuery.include("nationality_id");
                        parseUserParseQuery.findInBackground(new FindCallback<ParseUser>() {
                            @Override
                            public void done(List<ParseUser> list, ParseException e) {
                                if(getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                if(e == null) {
                                    ArrayList<Matching> matchings = new ArrayList<>();
                                    // Rows follow the order in which the users query returns them,
                                    // not the map's key order; each row gets the Integer stored
                                    // for its objectId.
                                    for(ParseUser profile: list) {
                                        matchings.add(new Matching(profile, map.get(profile.getObjectId())));
                                    }
                                    // A new adapter replaces the previous one on every load,
                                    // including reloads started by resetDay.
                                    adapter = new MatchingResultsAdapter(getActivity(), matchings, itemClickListener, googleApiClient);
                                    rvMatching.setAdapter(adapter);

                                    // This sum is only logged; llWrapper's height is set by the
                                    // layout change listener added in setupRecycler.
                                    int recViewH = 0;
                                    for (int i = 0; i < adapter.getItemCount(); i++) {
                                        RecyclerView.ViewHolder vH = rvMatching.findViewHolderForItemId(adapter.getItemId(i));
                                        if (vH != null) recViewH += vH.itemView.getHeight();
                                    }
                                    Log.e("height", recViewH+ " ");


                                    llWrapper.requestLayout();
                                    // The countdown starts only after the users have loaded
                                    // successfully.
                                    startCountdown();
                                } else {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        showNoResults();
                    }
                } else {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setScrollableRecycler(){
        // During a move gesture over the list, asks the parent not to intercept, so the list can
        // scroll inside a scrolling parent. Returning false leaves the RecyclerView's own touch
        // handling in place.
        rvMatching.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_MOVE :
                        recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }
        });
    }

    private HashMap<String, Object> buildParams() {
        // Sends the user id, fixed flags and a result count of ten, together with the stored skip
        // offset. Example: after two day resets the offset is 6, so the job is asked for ten
        // results with skip 6.
        HashMap<String, Object> params = new HashMap<>();
        params.put("user", ParseUser.getCurrentUser().getObjectId());
        params.put("auto", "1");
        params.put("results", "10");
        params.put("skip", getSkip());
        return params;
    }

    final void resetDay() {
        // Skip is advanced first so that the reload asks for the next page. Today's day is stored
        // after the call, and that happens before the asynchronous reload finishes, so the
        // countdown it starts sees matching days and counts down instead of resetting again.
        incrementSkip();
        loadMatches();
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        chatPrefs.setCurrentDay(userId, day);
    }

    final void cancelAlarm() {
        // Rebuilds the PendingIntent with the same receiver class and request code 0 that
        // scheduleAlarm uses; because they match, AlarmManager finds the alarm set there and
        // cancels it.
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(getActivity(), AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 0, intent, 0);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Schedules AlarmReceiver daily from the next midnight, when the new matches come, with the
     * PendingIntent that cancelAlarm cancels.
     */
    final void scheduleAlarm() {
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(getActivity(), AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 0, intent, 0);
        Calendar midnight = Calendar.getInstance();
        // Hour 24 rolls the lenient Calendar over to 00:00 of the next day. Milliseconds are not
        // cleared, so the first trigger falls within a second after midnight.
        midnight.set(Calendar.HOUR_OF_DAY, 24);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, midnight.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    private void fetchConfig() {
        // Reads one Configs row by its fixed objectId and stores its isEnabled flag as free
        // premium; any error stores false.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Configs");
        query.getInBackground("X58TxstwG0", new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject parseObject, ParseException e) {
                if (e == null) {
                    if (parseObject.getBoolean("isEnabled")) {
                        userPrefs.setFreePremium(true);
                        if (btnExtendedSearch != null) {
                            // Only the label changes here; the button still opens the premium
                            // screen through onClick.
                            btnExtendedSearch.setText(R.string.matching_results_extended_search);
                        }
                    } else {
                        userPrefs.setFreePremium(false);
                    }
                } else {
                    userPrefs.setFreePremium(false);
                }
            }
        });
    }

    final void startCountdown() {
        remainingMillis = getMillisUntilMidnight();
        // Zero means the stored day was not today. getMillisUntilMidnight has then already run
        // resetDay, whose reload starts the countdown later, so no timer is made here.
        if(remainingMillis == 0) return;
        // At midnight both onFinish and the reload's success start a countdown, and onResume
        // starts it again; the one running before is stopped so only one counts.
        if(countDownTimer != null) countDownTimer.cancel();
        // Ticks once a minute, and the first tick comes right after start, so the timer text is
        // filled at once.
        countDownTimer = new CountDownTimer(remainingMillis, 60000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                final String noMatches = getResources().getString(R.string.matching_no_more_matches_for_today);
                remainingMillis = millisUntilFinished;
                // Example: 5,400,000 ms left gives 1 hour and 90 - 60 = 30 minutes, which are
                // formatted with their plural words into the no-more-matches string.
                int hours = (int) TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                int minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(hours));
                String hour = getResources().getQuantityString(R.plurals.hrs, hours);
                String min = getResources().getQuantityString(R.plurals.min, minutes);
                timerText.setText(String.format(noMatches, hours, hour, minutes, min));
            }

            @Override
            public void onFinish() {
                if(getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Reached at midnight: loads the next page and stores the new day; startCountdown
                // then measures the time to the following midnight.
                resetDay();
                startCountdown();
            }
        };
        countDownTimer.start();
    }

    public void getActualDate() {

        // On IOException the trace is printed and currentDate keeps its previous value; the
        // finally block disconnects whether or not the read succeeded.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final TimeTCPClient client = new TimeTCPClient();
                    try {
                        // Set timeout of 60 seconds
                        client.setDefaultTimeout(60000);
                        // Connecting to time server
                        client.connect(DiasporaApplication.getApplication().getString(R.string.time_server));
                        currentDate = client.getDate();
                    } finally {
                        client.disconnect();
                    }
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();

    }

    @Override
    public void onResume() {
        super.onResume();
        // A Localytics session is opened, and this screen tagged and uploaded, every time the
        // fragment resumes.
        Localytics.openSession();
        Localytics.tagScreen("Today Candidates");
        Localytics.upload();
        // onPause stopped the countdown; a view that was kept needs it going again.
        if(countDownTimer != null) startCountdown();
    }

    /**
     * This method shows the options to daily alarm notifications such as enabling, disabling or
     * canceling.
     */
    private void showNotificationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.daily_notifications_configuration_title));
        // Positions come from the options array: 0 enables, 1 disables, and any other position
        // just closes the list.
        builder.setItems(R.array.daily_notifications_configuration_array_options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                String message ="";
                switch (item) {
                    case 0:
                        Map<String, String> map = new HashMap<>();
                        map.put("type","enable");
                        Localytics.tagEvent("Notifications",map);
                        // The flag is keyed by the current user's objectId, so each account on the
                        // device keeps its own setting; commit writes it synchronously before the
                        // alarm is scheduled.
                        alarmPrefs.edit().putBoolean(ParseUser.getCurrentUser().getObjectId(), true).commit();
                        message = getString(R.string.enabled_notifications_message);
                        scheduleAlarm();
                        break;
                    case 1:
                        Map<String, String > map1 = new HashMap<>();
                        map1.put("type","disable");
                        Localytics.tagEvent("Notifications",map1);
                        alarmPrefs.edit().putBoolean(ParseUser.getCurrentUser().getObjectId(), false).commit();
                        message = getString(R.string.disabled_notifications_message);
                        cancelAlarm();
                        break;
                    default:
                        // Cancel only closes the list; no message follows.
                        dialog.cancel();
                        return;
                }
                showMessage(message);
            }
        });
        builder.show();
    }

    final void showMessage(String message) {
        // Shows the message as the dialog title, with a single OK button that dismisses it.
        new AlertDialog.Builder(getActivity())
                .setTitle(message)
                .setNeutralButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores today's day before stopping the timer. If midnight passes while the fragment is
        // paused, the restart in onResume finds a different day and resets instead of counting.
        if(countDownTimer != null) {
            int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            chatPrefs.setCurrentDay(userId, day);
            countDownTimer.cancel();
        }
    }

    private int getSkip() {
        // Returns 0 when nothing has been stored yet.
        return matchingPrefs.getInt("matching_skip", 0);
    }

    private void incrementSkip() {
        // Adds 3 on each day reset, while each request asks for 10 results. Example: the offset
        // goes 0, then 3, then 6.
        int newSkip = getSkip()+3;
        matchingPrefs.edit().putInt("matching_skip", newSkip).commit();
    }

    /**
     * This method return the diference between midnight and the current time in millis, if the day
     * from preferences and the actual day are diferent, it will return 0 because it resets the matches
     * and start again the count down timer
     * @return the diference of millis from midnight and actual hour
     */
    private long getMillisUntilMidnight() {
        long millisUntilMidnight;
        Calendar date = Calendar.getInstance();
        int dayOfYear = date.get(Calendar.DAY_OF_YEAR);
        int previousDay = chatPrefs.getCurrentDay();
        // Only the day of year is compared, so any change, including the rollover from 365 or 366
        // to 1, counts as a new day.
        if(dayOfYear != previousDay) {
            millisUntilMidnight = 0;
            resetDay();
        } else {
            // Example: at 22:30:15 on the stored day, hour 24 rolls over to 00:00:15 of the next
            // day, because seconds and millis are kept. The result is about 5,400,000 ms, or 1 h
            // 30 min.
            date.set(Calendar.HOUR_OF_DAY, 24);
            date.set(Calendar.MINUTE, 0);
            millisUntilMidnight = date.getTimeInMillis() - System.currentTimeMillis();
        }
        return millisUntilMidnight;
    }

    final void showResults() {
        // Shows the label, list, timer and wrapper, and hides the no-results header.
        tvMatchingLabel.setVisibility(View.VISIBLE);
        rvMatching.setVisibility(View.VISIBLE);
        timerText.setVisibility(View.VISIBLE);
        llWrapper.setVisibility(View.VISIBLE);
        llNoResultsHeader.setVisibility(View.GONE);
    }

    final void showNoResults() {
        // Hides the label, list and timer and shows the header; llWrapper's visibility is left as
        // it was.
        tvMatchingLabel.setVisibility(View.GONE);
        rvMatching.setVisibility(View.GONE);
        timerText.setVisibility(View.GONE);
        llNoResultsHeader.setVisibility(View.VISIBLE);
    }

    private void openPremium() {
        PremiumMatchingActivity.start(getActivity());
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons registered in setupClickListeners are handled; any other id does
        // nothing.
        switch(v.getId()) {
            case R.id.btnExtendedSearch:
                openPremium();
                break;
            case R.id.btnAlarmNotifSettings:
                showNotificationDialog();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connect here and disconnect in onStop, so the Places client is live only while the
        // fragment is started.
        googleApiClient.connect();
    }

    @Override
    public void onStop() {
        googleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
    }

    @Override
    public void onConnectionSuspended(int i) {

    }
}
