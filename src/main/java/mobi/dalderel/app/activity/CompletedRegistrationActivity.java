/*
 * Walks the signed-in Parse user through an eight-page questionnaire in a ViewPager and saves the
 * answers to that user at the end. Each page's fragment reports through one of the listener
 * interfaces. The keyed callbacks put an answer on the current user in memory, and the
 * argument-free callbacks move the pager on by one page. On the last page onInfoFilled calls
 * saveRegistration, which shows a blocking progress dialog and saves the user in the background;
 * RegistrationSaveCallback then closes the activity with RESULT_OK or shows an error.
 * PageListener keeps the action bar title and the progress bar in
 * step with the page.
 */
package mobi.dalderel.app.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.parse.ParseUser;

import mobi.dalderel.app.R;
import mobi.dalderel.app.adapter.CompleteRegistrationPagerAdapter;
import mobi.dalderel.app.fragments.PagerCityFragment;
import mobi.dalderel.app.fragments.PagerCountryFragment;
import mobi.dalderel.app.fragments.PagerQuestionFragment;
import mobi.dalderel.app.fragments.SpinnerPagerFragment;
import mobi.dalderel.app.model.Country;
import mobi.dalderel.app.receiver.ReminderFillingInfoAboutUserReceiver;
import mobi.dalderel.app.settings.Prefs;

public class CompletedRegistrationActivity extends BaseActivity implements PagerCityFragment.OnQuizItemAnsweredListener,
        PagerCountryFragment.OnCountrySelectedListener, PagerQuestionFragment.OnQuestionAnsweredListener,
        SpinnerPagerFragment.OnSpinnerItemSelectedListener {

    /**
     * Read by PageListener to get each page's title.
     */
    CompleteRegistrationPagerAdapter pagerAdapter;

    @InjectView(R.id.viewPager) ViewPager mViewPager;
    @InjectView(R.id.pb_questions) ProgressBar mQuestionsProgress;
    /**
     * Kept in a field so onDestroy can cancel a save dialog that is still showing.
     */
    private ProgressDialog progressDialog;

    private static final String TAG = CompletedRegistrationActivity.class.getSimpleName();
    /**
     * Every answer is written to this user. loadCurrentUser sets it before the adapter is
     * built, and nothing reaches the server until saveRegistration runs.
     */
    ParseUser currentUser;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CompletedRegistrationActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_registration);
        ButterKnife.inject(this);
        // Progress counts pages from 1 to 8, so the first page starts at 1 rather than 0.
        mQuestionsProgress.setMax(8);
        mQuestionsProgress.setProgress(1);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("1" + getString(R.string.question) + "8");
        // Must run before setupViewPager, which hands currentUser to the adapter.
        loadCurrentUser();
        setupViewPager();
        // Back in the wizard: a pending reminder to fill it in is dropped
        ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(reminderIntent());
    }

    private PendingIntent reminderIntent() {
        Intent intent = new Intent("mobi.dalderel.app.REMINDER_ALARM")
                .setClass(this, ReminderFillingInfoAboutUserReceiver.class);
        return PendingIntent.getBroadcast(this, 0, intent, 0);
    }

    /**
     * Leaving the wizard before its save schedules the reminder for a day later, unless the
     * reminder has been shown once already.
     */
    private void scheduleReminder() {
        if (!new Prefs().isNotificationFillingAboutInfoIsOccurred()) {
            ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, reminderIntent());
        }
    }

    @Override
    public void onBackPressed() {
        scheduleReminder();
        super.onBackPressed();
    }

    private void loadCurrentUser() {
        currentUser = ParseUser.getCurrentUser();
    }

    private void setupViewPager() {
        pagerAdapter = new CompleteRegistrationPagerAdapter(this, getSupportFragmentManager(), currentUser);
        ViewPager.OnPageChangeListener pageListener = new PageListener(this);
        mViewPager.setOnPageChangeListener(pageListener);
        mViewPager.setAdapter(pagerAdapter);
        // The pager is marked disabled; the answer callbacks below move it on with setCurrentItem.
        mViewPager.setEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                scheduleReminder();
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCityPicked() {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
    }

    @Override
    public void onCityPicked(String key, String city) {
        // An empty or null city is skipped, so any earlier value for the key stays on the user.
        if(!TextUtils.isEmpty(city)) {
            currentUser.put(key, city);
        }
    }

    @Override
    public void onInfoFilled() {
        // The last page saves the collected answers
        if(mViewPager.getCurrentItem() == 7) {
            // Index 7 is the eighth page, matching the progress maximum of 8, so the pager is not
            // advanced past it.
            saveRegistration();
        } else {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        }

    }

    @Override
    public void onInfoFilled(String key, String info) {
        currentUser.put(key, info);
    }


    @Override
    public void onCountrySelected() {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
    }

    @Override
    public void onCountrySelected(String key, Country country) {
        if(country != null) {
            currentUser.put(key, country);
        }
    }

    @Override
    public void onSpinnerItemSelected() {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
    }

    @Override
    public void onSpinnerItemSelected(String key, int itemId) {
        currentUser.put(key, itemId);

    }

    @Override
    public void onSpinnerItemSelected(String key, int itemId, String subitem) {
        currentUser.put(key, itemId);
        // The sub-selection is always stored under the fixed key "branch", whatever key the main
        // item uses.
        currentUser.put("branch", subitem);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a dialog that is still showing from staying attached to the
        // destroyed activity.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    private void saveRegistration() {
        ProgressDialog dialog = new ProgressDialog(this);
        progressDialog = dialog;
        // The user cannot dismiss it while the save runs; RegistrationSaveCallback
        // dismisses it when the save completes.
        dialog.setCancelable(false);
        dialog.setMessage(getString(R.string.user_information_saving));
        // The dialog is skipped when the activity is finishing, but the save below is started
        // either way.
        if(!isFinishing()) {
            dialog.show();
        }
        currentUser.saveInBackground(new RegistrationSaveCallback(this, dialog));
    }

    /**
     * Keeps the registration screen's header in step with the pager: on each page change it sets the
     * action bar title from the adapter and sets the progress bar to the page index plus one.
     */
    static class PageListener extends ViewPager.SimpleOnPageChangeListener {

        PageListener(final CompletedRegistrationActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onPageSelected(int i) {
            activity.getSupportActionBar().setTitle(activity.pagerAdapter.getPageTitle(i));
            // Index 0 shows 1 of 8, and index 7 shows 8 of 8.
            activity.mQuestionsProgress.setProgress(i + 1);
        }

        final CompletedRegistrationActivity activity;
    }
}
