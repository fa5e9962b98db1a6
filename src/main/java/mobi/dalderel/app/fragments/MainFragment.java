/*
 * Drives the home screen: the user's avatar, rating place, test progress and three daily matches,
 * with the matches refreshed once per calendar day. onCreateView starts several background Parse
 * queries, and their callbacks in this package write straight into the package-private view and
 * data fields here after checking that the fragment still has a live activity. Matches come from
 * the matchingJob cloud function with a stored skip offset that grows by three each new day. A
 * RefreshTimer counts down to the next midnight and then triggers the next batch, and onResume
 * reloads the quiz and rating numbers each time the screen returns.
 */
package mobi.dalderel.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.localytics.android.Localytics;
import com.parse.ParseCloud;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import mobi.dalderel.app.R;
import mobi.dalderel.app.activity.MainActivity;
import mobi.dalderel.app.activity.MatchingResultsActivity;
import mobi.dalderel.app.activity.PremiumMatchingActivity;
import mobi.dalderel.app.model.CompletedQuiz;
import mobi.dalderel.app.model.Matching;
import mobi.dalderel.app.settings.ChatPrefs;
import mobi.dalderel.app.settings.Prefs;

public class MainFragment extends Fragment implements View.OnClickListener {

    private boolean isDirty = false;

    /**
     * Milliseconds from the last scheduleRefresh to the next midnight; 0 means no timer was
     * started by that call.
     */
    private long millisUntilMidnight;

    /**
     * Holds the most recent timer from scheduleRefresh; onPause cancels this one.
     */
    private CountDownTimer refreshTimer;

    private String currentUserId;

    private ChatPrefs chatPrefs;

    private Target avatarTarget;

    @InjectView(R.id.fragment_main_rl_matching_block)
    RelativeLayout rlMatchingBlock;

    @InjectView(R.id.fragment_main_iv_img_man1)
    ImageView ivMatch1;

    @InjectView(R.id.fragment_main_iv_img_man2)
    ImageView ivMatch2;

    @InjectView(R.id.fragment_main_iv_img_man3)
    ImageView ivMatch3;

    @InjectView(R.id.fragment_main_tv_tv_man1)
    TextView tvMatch1;

    @InjectView(R.id.fragment_main_tv_tv_man2)
    TextView tvMatch2;

    @InjectView(R.id.fragment_main_tv_tv_man3)
    TextView tvMatch3;

    @InjectView(R.id.fragment_main_tv_rating_place)
    TextView tvRating;

    @InjectView(R.id.fragment_main_tv_bride_count)
    TextView tvBridesRating;

    @InjectView(R.id.fragment_main_tv_groom_count)
    TextView tvGroomesRating;

    @InjectView(R.id.fragment_main_tv_test_count)
    TextView tvTestCount;

    @InjectView(R.id.avatar)
    ImageView ivAvatar;

    private SharedPreferences matchingPrefs;

    @InjectView(R.id.fragment_main_btn_extended_search)
    Button btnExtendedSearch;

    @InjectView(R.id.fragment_main_btn_set_matching)
    Button btnMatchingSettings;

    @InjectView(R.id.fragment_main_btn_go_to_tests)
    Button btnGoTests;

    @InjectView(R.id.fragment_main_ll_btn_rating_woman)
    LinearLayout btnRatingBrides;

    @InjectView(R.id.fragment_main_ll_btn_rating_man)
    LinearLayout btnRatingGroomes;

    @InjectView(R.id.fragment_main_rl_matching_settings)
    RelativeLayout rlMatchingSettings;

    /**
     * Written by CompletedQuizCallback and read by QuizCountCallback for the same load.
     */
    int finishedTestCount = 0;

    /**
     * Ordered as image then text for each of the three match slots; setMatchingView indexes it in
     * pairs.
     */
    private ArrayList<View> matchingViews;

    private SharedPreferences alarmPrefs;

    /**
     * Replaced by MatchingUsersCallback on each successful match load.
     */
    ArrayList<Matching> matchings;

    Prefs prefs;

    /**
     * Set by TimeFetcher from its worker thread; stays null until a time server answers.
     */
    Date networkDate;

    public static MainFragment newInstance()
    {
        return new MainFragment();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without a logged-in user nothing here can load, so the activity is closed, and the
        // return skips all setup, leaving prefs and chatPrefs null.
        if(ParseUser.getCurrentUser()==null)
        {
            getActivity().finish();
            return;
        }

        // Starts the network time fetch on its own thread, so creation does not wait for it.
        getActualDate();

        matchingPrefs = getActivity().getSharedPreferences("com.myds.matching_prefs", Context.MODE_PRIVATE);
        chatPrefs = ChatPrefs.getInstance(getActivity());
        prefs = new Prefs();

        currentUserId = ParseUser.getCurrentUser().getObjectId();
        alarmPrefs = getActivity().getSharedPreferences("com.myds.matching_alarm_prefs", Context.MODE_PRIVATE);

        setHasOptionsMenu(true);
    }

    /**
     * Loads one Configs object by its fixed object id; FreePremiumCallback stores the result.
     */
    public void checkFreePremium()
    {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Configs");

        query.getInBackground("X58TxstwG0", new FreePremiumCallback(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.frag_main, container, false);
        // Views must be bound before the loads below start, since their callbacks write into these
        // fields.
        ButterKnife.inject(this, v);

        loadCompletedQuizzes();
        setMyInfo();

        checkFreePremium();

        // Filled before requestMatching so setMatchingView finds the slots when the result
        // arrives.
        matchingViews = new ArrayList<View>();
        matchingViews.add(ivMatch1);
        matchingViews.add(tvMatch1);
        matchingViews.add(ivMatch2);
        matchingViews.add(tvMatch2);
        matchingViews.add(ivMatch3);
        matchingViews.add(tvMatch3);


        requestMatching();

        // registrationPrefs holds a flag per user id: when it is set the match block is shown,
        // otherwise the prompt to set up matching.
        if(((MainActivity)getActivity()).registrationPrefs.getBoolean(ParseUser.getCurrentUser().getObjectId(), false))
        {
            rlMatchingBlock.setVisibility(View.VISIBLE);
            rlMatchingSettings.setVisibility(View.GONE);
        }
        else
        {
            rlMatchingBlock.setVisibility(View.GONE);
            rlMatchingSettings.setVisibility(View.VISIBLE);
        }

        btnExtendedSearch.setOnClickListener(this);

        rlMatchingBlock.setOnClickListener(this);

        btnMatchingSettings.setOnClickListener(this);

        btnGoTests.setOnClickListener(this);

        btnRatingBrides.setOnClickListener(this);

        btnRatingGroomes.setOnClickListener(this);

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_situation, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return true;
    }

    @Override
    public void onClick(View view)
    {

        switch(view.getId())
        {
            case R.id.fragment_main_rl_matching_block:
                MatchingResultsActivity.start(getActivity());

                break;

            case R.id.fragment_main_btn_go_to_tests:
                ((MainActivity)getActivity()).runTests();
                break;

            // 2 opens the brides rating and 1 the grooms rating, the same gender values that
            // countRating counts for each label.
            case R.id.fragment_main_ll_btn_rating_woman:
                ((MainActivity)getActivity()).runRating(2);
                break;

            case R.id.fragment_main_ll_btn_rating_man:
                ((MainActivity)getActivity()).runRating(1);
                break;

            case R.id.fragment_main_btn_extended_search:

                // Disabled before opening the premium screen so a second tap cannot start it
                // twice; onResume enables it again.
                btnExtendedSearch.setEnabled(false);
                openPremiumMatching();
                break;

            case R.id.fragment_main_btn_set_matching:
                ((MainActivity)getActivity()).setDating();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    private void requestMatching()
    {
        ParseCloud.callFunctionInBackground("matchingJob", buildMatchingParams(),
                new MatchingJobCallback(this));
    }

    public void setMatchingView()
    {

        int j = 0;

        // Fills slot j with the image and slot j+1 with the first name, so the k-th match uses
        // indexes 2k and 2k+1. The six views cover three matches, the count buildMatchingParams
        // asks for.
        for(Matching matching : matchings)
        {
            setImage(matching.getUserPair().getParseFile("avatar"), (ImageView)matchingViews.get(j), false);
            ((TextView)matchingViews.get(j + 1)).setText(matching.getUserPair().getString("firstName"));
            j += 2;
        }
    }

    public void setMyInfo()
    {
        countRating();
        setImage(ParseUser.getCurrentUser().getParseFile("avatar"), ivAvatar,true);
    }

    /**
     * For the current user (isMy) the target rounds the image, and for a match it blurs and crops
     * it. Without an avatar URL, a gender icon is loaded straight into the view: the own avatar
     * shows the woman icon for gender 2, a match shows it for gender 1, and anything else gets the
     * man icon.
     */
    public void setImage(ParseFile avatar, ImageView iv, boolean isMy)
    {
        avatarTarget = new AvatarTarget(this, isMy, iv);
        // The tag holds a strong reference to the target, because Picasso holds targets weakly and
        // avatarTarget keeps only the latest of several calls. Without it a load could be dropped
        // before it finishes.
        iv.setTag(avatarTarget);

        if (avatar != null && !TextUtils.isEmpty(avatar.getUrl()))
        {
            Log.e("avatar", "Loading");
            Picasso.with(getActivity()).load(avatar.getUrl()).into(avatarTarget);
        }
        else
        {
            if(isMy)
            {
                Log.e("avatar", "empty");
                Picasso.with(getActivity()).load(ParseUser.getCurrentUser().getInt("gender") != 2
                        ? R.drawable.ic_android_man
                        : R.drawable.ic_android_woman).into(iv);
            }
            else
            {
                Picasso.with(getActivity())
                        .load(ParseUser.getCurrentUser().getInt("gender") != 1
                                ? R.drawable.ic_android_man
                                : R.drawable.ic_android_woman).into(iv);
            }
        }
    }

    /**
     * Sends the user id, a fixed count of three results and the stored skip offset; auto and
     * results go as strings, skip as an int.
     */
    private HashMap<String, Object> buildMatchingParams()
    {
        HashMap<String,Object> params = new HashMap<String, Object>();
        params.put("user", ParseUser.getCurrentUser().getObjectId());
        params.put("auto", "1");
        params.put("results", "3");
        params.put("skip", getSkip());

        return params;
    }

    /**
     * Cuts the largest centered square. For example, a 400 by 300 bitmap gives side 300, x = 200 -
     * 150 = 50 and y = 0, dropping 50 pixels on each side. With an odd difference, integer
     * division shifts the square by at most one pixel.
     */
    final Bitmap cropToSquare(Bitmap bitmap)
    {
        int newSide;

        int x, y;

        if (bitmap.getWidth() >= bitmap.getHeight())
        {
            newSide = bitmap.getHeight();
            x = bitmap.getWidth() / 2 - newSide / 2;
            y = 0;
        }
        else
        {
            newSide = bitmap.getWidth();
            x = 0;
            y = bitmap.getHeight() / 2 - newSide / 2;
        }

        return Bitmap.createBitmap(bitmap, x, y, newSide, newSide);
    }

    private void openPremiumMatching()
    {
        PremiumMatchingActivity.start(getActivity());
    }

    public void getActualDate()
    {
        new Thread(new TimeFetcher(this)).start();
    }

    /**
     * Starts a countdown only when computeMillisUntilMidnight returns a nonzero time. On a new day
     * it returns 0 after calling onNewDay, and the next timer comes from MatchingUsersCallback
     * once the new matches load.
     */
    final void scheduleRefresh()
    {
        millisUntilMidnight = computeMillisUntilMidnight();
        if (millisUntilMidnight != 0)
        {
            refreshTimer = new RefreshTimer(this, millisUntilMidnight, 1000 * 60);
            refreshTimer.start();
        }
    }

    /**
     * If the stored day of year differs from today, the new day is handled at once. Otherwise hour
     * 24 rolls the calendar to 00:00 of the next day, keeping the current seconds and
     * milliseconds. For example, at 22:30:15 the target is 00:00:15, which is 5,400,000 ms ahead.
     */
    private long computeMillisUntilMidnight()
    {
        Calendar date = Calendar.getInstance();

        long millisUntilMidnight = 0;

        if (date.get(Calendar.DAY_OF_YEAR) != chatPrefs.getCurrentDay())
        {
            onNewDay();
        }
        else
        {
            date.set(Calendar.HOUR_OF_DAY, 24);
            date.set(Calendar.MINUTE, 0);
            millisUntilMidnight = date.getTimeInMillis() - System.currentTimeMillis();
        }

        return millisUntilMidnight;
    }

    final int getSkip()
    {
        return matchingPrefs.getInt("matching_skip", 0);
    }

    /**
     * Moves the offset on by three, the number of results per request, so each new day asks for
     * the next three matches: 0, 3, 6. commit writes synchronously, so requestMatching in onNewDay
     * reads the new value.
     */
    private void incrementSkip()
    {
        int skip = getSkip();

        skip += 3;

        matchingPrefs.edit().putInt("matching_skip", skip).commit();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Only runs when a timer was started: the day is saved so the next
        // computeMillisUntilMidnight sees the same day, then the countdown stops.
        if (refreshTimer != null)
        {
            Calendar now = Calendar.getInstance();

            chatPrefs.setCurrentDay(currentUserId, now.get(Calendar.DAY_OF_YEAR));

            refreshTimer.cancel();
        }
    }

    /**
     * Order matters here. The skip is raised before the request reads it, and the day is stored
     * before the match result calls scheduleRefresh, so that call finds today's day and starts a
     * timer instead of advancing again.
     */
    final void onNewDay()
    {
        incrementSkip();
        requestMatching();
        Calendar now = Calendar.getInstance();
        chatPrefs.setCurrentDay(ParseUser.getCurrentUser().getObjectId(), now.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Starts three independent Rating queries: the current user's own row for the place label, and
     * counts of gender 2 and gender 1 rows for the two rating buttons.
     */
    public void countRating()
    {
        ParseQuery<ParseObject> myRating = ParseQuery.getQuery("Rating");

        myRating.whereEqualTo("user", ParseUser.getCurrentUser());
        myRating.findInBackground(new RatingFindCallback(this));

        ParseQuery<ParseObject> countBrides = ParseQuery.getQuery("Rating");
        countBrides.whereEqualTo("gender", 2);
        countBrides.countInBackground(new BridesCountCallback(this));

        ParseQuery<ParseObject> countGroomes = ParseQuery.getQuery("Rating");
        countGroomes.whereEqualTo("gender", 1);
        countGroomes.countInBackground(new GroomesCountCallback(this));
    }

    private void loadCompletedQuizzes()
    {
        ParseQuery<CompletedQuiz> query = CompletedQuiz.getQuery();
        query.whereEqualTo("userId", ParseUser.getCurrentUser().getObjectId());
        query.findInBackground(new CompletedQuizCallback(this));
    }

    @Override
    public void onResume()
    {
        // Re-enables the button that onClick disabled when the premium screen was opened.
        btnExtendedSearch.setEnabled(true);
        // Reloaded on every resume so numbers changed on other screens show up.
        loadCompletedQuizzes();
        countRating();
        Localytics.openSession();
        Localytics.tagScreen("Dating");

        Localytics.upload();

        super.onResume();
    }
}
