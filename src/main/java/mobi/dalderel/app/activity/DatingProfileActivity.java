/*
 * Swaps fragments in content_frame and handles the callbacks they send back: the profile view asks
 * for an edit, the first form step passes on to the second, and the second reports completion.
 * Form steps are added to the back stack so that back returns to the previous step. Completion
 * clears that stack and shows either the quick search or the profile. The search and its age
 * picker report back here as well, which opens the matching results.
 */
package mobi.dalderel.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;

import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.LinkedHashMap;

import mobi.dalderel.app.R;
import mobi.dalderel.app.fragments.DatingFormFragment;
import mobi.dalderel.app.fragments.DatingFormSecondFragment;
import mobi.dalderel.app.fragments.DatingProfileFragment;
import mobi.dalderel.app.fragments.DatingSearchFragment;
import mobi.dalderel.app.fragments.NumberPickerDialogFragment;
import mobi.dalderel.app.settings.Prefs;

/**
 * A user's dating profile, and the dating form behind it. The state extra is the profile's: 0 the
 * form's answers, 1 the spouse requirements, -2 another user's profile, -1 (none) both blocks.
 * For the own profile whose form is not complete yet the form opens at once; edit opens it too.
 * Completing both parts sets the user's flag in registration_comp_prefs and the result OK; a first
 * completion goes on to the quick search.
 */
public class DatingProfileActivity extends BaseActivity implements
        DatingProfileFragment.DatingProfileEditListener,
        DatingFormFragment.OnFirstFormCompleteListener,
        DatingFormSecondFragment.OnDateFormCompleteListener,
        DatingSearchFragment.OnStartSearchClicked,
        NumberPickerDialogFragment.OnValuePickedListener {

    /**
     * From the "user_id" extra. Both start methods set it; onCreate calls equals on it, so it must
     * not be null.
     */
    private String userId;
    private int state;
    /**
     * Keys are user ids and values say whether that user has completed both parts of the form.
     */
    private SharedPreferences registrationPrefs;

    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, DatingProfileActivity.class);
        intent.putExtra("user_id", userId);
        context.startActivity(intent);
    }

    /**
     * Request code 5 identifies this screen's result in the calling activity's onActivityResult.
     */
    public static void startForResult(Activity activity, String userId, int state) {
        Intent intent = new Intent(activity, DatingProfileActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("state", state);
        activity.startActivityForResult(intent, 5);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dating_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.dating_form);
        userId = getIntent().getStringExtra("user_id");
        // With no "state" extra the default is -1, which shows both blocks of the profile.
        state = getIntent().getIntExtra("state", -1);
        registrationPrefs = getSharedPreferences("mobi.dalderel.app.registration_comp_prefs",
                Context.MODE_PRIVATE);
        // After recreation the fragment manager restores the shown fragment itself; adding one
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            // State -2 always opens the profile, even for the own id. The form opens first only
            // for the logged-in user's own profile whose flag is not set yet.
            if (state != -2 && userId.equals(ParseUser.getCurrentUser().getObjectId())
                    && !registrationPrefs.getBoolean(userId, false)) {
                show(DatingFormFragment.newInstance());
            } else {
                show(DatingProfileFragment.newInstance(userId, state));
            }
        }
    }

    /**
     * Uses no back stack, so back from this fragment leaves the activity.
     */
    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment).commit();
    }

    /**
     * A step that back returns from.
     */
    private void showStep(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment).addToBackStack(null).commit();
    }

    @Override
    public void editDatingProfile() {
        showStep(DatingFormFragment.newInstance());
    }

    @Override
    public void onFirstFormComplete(ParseObject currentUser, DatingFormFragment caller) {
        showStep(DatingFormSecondFragment.newInstance());
    }

    /**
     * The user did not confirm the answer that allows a polygamous marriage: it goes back to
     * "no", which asks nothing further.
     */
    @Override
    public void onM_n_F_marriageDialogCallback(boolean b, DatingFormFragment datingFormFragment) {
        View root = datingFormFragment.getView();
        if (b || root == null) {
            return;
        }
        RadioGroup rgCurrentMarriage = (RadioGroup) root.findViewById(R.id.rgCurrentMarriage);
        // checkedIndex gives -1 when nothing is checked. Index 0, the first option, is changed to
        // the second option (child 1).
        if (checkedIndex(rgCurrentMarriage) == 0) {
            rgCurrentMarriage.check(rgCurrentMarriage.getChildAt(1).getId());
        }
        RadioGroup rgReadyToBeSecond = (RadioGroup) root.findViewById(R.id.rgReadyToBeSecond);
        int ready = checkedIndex(rgReadyToBeSecond);
        // For example, index 0 or 1 becomes 2, the third option; -1 (nothing checked) and 2 are
        // left unchanged.
        if (ready == 0 || ready == 1) {
            rgReadyToBeSecond.check(rgReadyToBeSecond.getChildAt(2).getId());
        }
    }

    /**
     * getCheckedRadioButtonId is -1 when nothing is checked; no child matches that id, so
     * indexOfChild returns -1.
     */
    private static int checkedIndex(RadioGroup group) {
        return group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));
    }

    @Override
    public void onSecondDateFormCompleted() {
        // The flag is read before it is written, so firstTime reflects the state before this
        // completion.
        boolean firstTime = !registrationPrefs.getBoolean(userId, false);
        registrationPrefs.edit().putBoolean(userId, true).apply();
        new Prefs().setDatingFormCompleted();
        setResult(RESULT_OK);
        // Pops every form step, so back from the next screen does not return into the finished
        // form.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (firstTime) {
            show(DatingSearchFragment.newInstance());
        } else {
            // The profile is shown again with the same state extra it was opened with.
            show(DatingProfileFragment.newInstance(userId, state));
        }
    }

    @Override
    public void onSearchClicked(LinkedHashMap<String, Object> q) {
        PremiumMatchingResultsActivity.start(this, q);
    }

    /**
     * The quick search's age picker answers here.
     */
    @Override
    public void onValuePicked(NumberPickerDialogFragment.VALUE_TYPE valueType, int min, int max,
                              String descriptor, int isAll) {
        // Only the quick search uses the AGE picker. An answer that arrives while another fragment
        // is shown is dropped.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment instanceof DatingSearchFragment
                && valueType == NumberPickerDialogFragment.VALUE_TYPE.AGE) {
            ((DatingSearchFragment) fragment).setAge(min, max, isAll, descriptor);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the activity instead of popping form steps, leaving with whatever result has
        // been set.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
