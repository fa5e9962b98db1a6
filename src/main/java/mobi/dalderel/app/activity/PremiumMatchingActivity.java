/*
 * Shows the premium match-search questionnaire, restores the current user's last saved answers,
 * and builds the search request when the find button is pressed. onCreate adjusts the wording to
 * the user's gender and reloads the saved JSON into the checkboxes and radio buttons. The age and
 * height pickers report back through onValuePicked, which updates the range fields. On find,
 * collectAnswers reads every group by child position, stops with a dialog if a required group is
 * empty, and otherwise saves the request under the user's object id before passing it to
 * PremiumMatchingResultsActivity. Restoring and collecting both rely on the same child order in
 * each group.
 */
package mobi.dalderel.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.localytics.android.Localytics;
import com.parse.ParseUser;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import mobi.dalderel.app.R;
import mobi.dalderel.app.fragments.NumberPickerDialogFragment;
import mobi.dalderel.app.views.CheckBoxGroup;

import org.json.JSONException;
import org.json.JSONObject;

public class PremiumMatchingActivity extends BaseActivity implements View.OnClickListener, NumberPickerDialogFragment.OnValuePickedListener {

    /**
     * Default ranges sent in the request until the user picks new values. The weight range is only
     * ever sent with these initial values, because the picker callback handles only age and
     * height.
     */
    private int ageFrom = 18;
    private int ageTo = 60;
    private int heightFrom = 140;
    private int heightTo = 210;
    private int weightFrom = 40;
    private int weightTo = 150;
    /**
     * Flags taken from the picker's ni argument for each range. They stay 0 until a value is
     * picked and are sent as age_ni, height_ni and weight_ni.
     */
    private int ageUnspecified;
    private int heightUnspecified;
    private int weightUnspecified;
    @InjectView(R.id.tvAgeLabel)
    TextView tvAgeLabel;
    @InjectView(R.id.tvAge)
    TextView tvAge;
    @InjectView(R.id.tvHeightLabel)
    TextView tvHeightLabel;
    @InjectView(R.id.tvHeight)
    TextView tvHeight;
    @InjectView(R.id.tvKids)
    TextView tvKids;
    @InjectView(R.id.cbgKids)
    CheckBoxGroup cbgKids;
    @InjectView(R.id.tvPolygamy)
    TextView tvPolygamy;
    @InjectView(R.id.rgPolygamy)
    RadioGroup rgPolygamy;
    @InjectView(R.id.tvLivesWith)
    TextView tvLivesWith;
    @InjectView(R.id.cbgLivesWith)
    CheckBoxGroup cbgLivesWith;
    @InjectView(R.id.tvWelfare)
    TextView tvWelfare;
    @InjectView(R.id.cbgWelfare)
    CheckBoxGroup cbgWelfare;
    @InjectView(R.id.tvReadyToMoveOut)
    TextView tvReadyToMoveOut;
    @InjectView(R.id.rgReadyToMoveOut)
    RadioGroup rgReadyToMoveOut;
    @InjectView(R.id.tvTakeMyReligion)
    TextView tvTakeMyReligion;
    @InjectView(R.id.rgTakeMyReligion)
    RadioGroup rgTakeMyReligion;
    @InjectView(R.id.tvReligion)
    TextView tvReligion;
    @InjectView(R.id.rgReligion)
    RadioGroup rgReligion;
    @InjectView(R.id.tvReligionLevel)
    TextView tvReligionLevel;
    @InjectView(R.id.rgReligionLevel)
    RadioGroup rgReligionLevel;
    @InjectView(R.id.tvNationality)
    TextView tvNationality;
    @InjectView(R.id.rgNationality)
    RadioGroup rgNationality;
    @InjectView(R.id.tvRegion)
    TextView tvRegion;
    @InjectView(R.id.rgRegion)
    RadioGroup rgRegion;
    @InjectView(R.id.tvEdu)
    TextView tvEdu;
    @InjectView(R.id.cbgEdu)
    CheckBoxGroup cbgEdu;
    @InjectView(R.id.btnFind)
    Button btnFind;

    /**
     * Opens the screen with request code 99. The exit paths below set the result code to the same
     * number 99.
     */
    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, PremiumMatchingActivity.class), 99);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_premium_matching);
        ButterKnife.inject(this);

        // The lifetime value is the -1, 0 or 1 from compareAccountAge, sent as a string.
        Map<String, String> searchStartParams = new HashMap<String, String>();
        searchStartParams.put("lifetime", String.valueOf(compareAccountAge()));
        Localytics.tagEvent("Search Config Start", searchStartParams);

        // ParseUser.getCurrentUser() is dereferenced with no null check, so a logged-in user is a
        // precondition here and in the other helpers that read it.
        int gender = ParseUser.getCurrentUser().getInt("gender");
        setLabelsForGender(gender);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bindClickListeners();
        String oid = ParseUser.getCurrentUser().getObjectId();
        // Answers are stored in one preferences file, one entry per user object id, so each
        // account on the device keeps its own questionnaire. saveAnswers writes to the same file
        // and key.
        SharedPreferences sp = getSharedPreferences("mobi.myds.malaysia.answers_sp", Context.MODE_PRIVATE);
        String json = sp.getString(oid, "");

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.premium)));

        // An empty string means nothing has been saved yet for this user, so the layout's default
        // selections are left alone.
        if (!TextUtils.isEmpty(json)) {
            restoreAnswers(json);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume opens a Localytics session, tags the screen and asks for an upload.
        Localytics.openSession();
        Localytics.tagScreen("Advanced Search");
        Localytics.upload();

    }


    /**
     * Compares the account's creation time with the current time and returns Calendar.compareTo's
     * -1, 0 or 1. An account created before now gives -1.
     */
    private int compareAccountAge() {
        Calendar now = Calendar.getInstance();
        Calendar accountCreation = Calendar.getInstance();

        ParseUser user = ParseUser.getCurrentUser();
        Date d = user.getCreatedAt();
        accountCreation.setTime(d);

        return accountCreation.compareTo(now);
    }

    /**
     * Gender 1 and 2 each choose their own label set. Any other value leaves the layout's own
     * text.
     */
    private void setLabelsForGender(int gender) {
        switch (gender) {
            case 1:
                tvAgeLabel.setText(getString(R.string.pref_for_age_male));
                tvHeightLabel.setText(getString(R.string.prefs_height_male));
                tvKids.setText(getString(R.string.prefs_kids_male));
                tvPolygamy.setText(getString(R.string.prefs_polygamy_male));
                tvLivesWith.setText(getString(R.string.prefs_living_male));
                tvWelfare.setText(getString(R.string.prefs_welfare_male));
                // Options are found by fixed child position, so reordering the options in the
                // layout would put labels on the wrong option.
                TextView chWifeReligion = (TextView) rgTakeMyReligion.getChildAt(1);
                chWifeReligion.setText(getString(R.string.prefs_marry_wife_habenu));
                tvReadyToMoveOut.setText(getString(R.string.prefs_ready_to_move_out_male));
                tvTakeMyReligion.setText(getString(R.string.prefs_take_wife_religion_male));
                tvReligion.setText(getString(R.string.prefs_religion_male));
                tvReligionLevel.setText(getString(R.string.prefs_religion_level_male));
                tvNationality.setText(getString(R.string.prefs_wife_nationality_male));
                tvRegion.setText(getString(R.string.prefs_country_male));
                tvEdu.setText(getString(R.string.prefs_wife_education_male));

                TextView chRelatives = (TextView) cbgLivesWith.getChildAt(4);
                chRelatives.setText(getString(R.string.prefs_living_relatives_male));

                TextView chWelfareMale = (TextView) cbgWelfare.getChildAt(4);
                chWelfareMale.setText(getString(R.string.prefs_welfare_free_male));

                // Children 1 and 2 of this group both get the same separator text.
                TextView chOr = (TextView) rgReadyToMoveOut.getChildAt(1);
                chOr.setText(getString(R.string.prefs_free_separator_male));

                TextView chOr2 = (TextView) rgReadyToMoveOut.getChildAt(2);
                chOr2.setText(getString(R.string.prefs_free_separator_male));

                break;
            case 2:
                tvAgeLabel.setText(getString(R.string.pref_for_age));
                tvHeightLabel.setText(getString(R.string.prefs_height));
                tvKids.setText(getString(R.string.prefs_kids));
                tvPolygamy.setText(getString(R.string.prefs_polygamy));
                tvLivesWith.setText(getString(R.string.prefs_living));
                tvWelfare.setText(getString(R.string.prefs_welfare));
                TextView chHusbandReligion = (TextView) rgTakeMyReligion.getChildAt(1);
                chHusbandReligion.setText(getString(R.string.prefs_marry_husband));
                tvReadyToMoveOut.setText(getString(R.string.prefs_ready_to_move_out));
                tvTakeMyReligion.setText(getString(R.string.prefs_take_husband_religion));
                tvReligion.setText(getString(R.string.prefs_religion));
                tvReligionLevel.setText(getString(R.string.prefs_religion_level));
                tvNationality.setText(getString(R.string.prefs_husband_nationality));
                tvRegion.setText(getString(R.string.prefs_country));
                tvEdu.setText(getString(R.string.prefs_husband_education));

                TextView chRelatives2 = (TextView) cbgLivesWith.getChildAt(4);
                chRelatives2.setText(getString(R.string.prefs_living_relatives));

                TextView chWelfareMale2 = (TextView) cbgWelfare.getChildAt(4);
                chWelfareMale2.setText(getString(R.string.prefs_welfare_free));

                TextView chOr3 = (TextView) rgReadyToMoveOut.getChildAt(1);
                chOr3.setText(getString(R.string.prefs_free_separator));

                TextView chOr4 = (TextView) rgReadyToMoveOut.getChildAt(2);
                chOr4.setText(getString(R.string.prefs_free_separator));
                break;
        }
    }


    private void bindClickListeners() {
        tvAge.setOnClickListener(this);
        tvHeight.setOnClickListener(this);
        btnFind.setOnClickListener(this);

    }

    /**
     * Reads the JSON that saveAnswers wrote and uses the nested q object to check boxes and select
     * radio buttons by child index. Age and height ranges are not restored, so they fall back to
     * the field defaults.
     */
    private void restoreAnswers(String json) {
        try {

            JSONObject result = new JSONObject(json);

            JSONObject q = result.getJSONObject("q");
            //kids
            JSONObject kids = q.getJSONObject("children");
            // Box i reads key "c" plus i, where 1 means checked. For example, c2 = 1 checks the
            // third child. A missing key throws and ends the restore at that point.
            for (int i = 0; i < cbgKids.getChildCount(); i++) {
                boolean isChecked = kids.getInt("c" + String.valueOf(i)) == 1;
                CheckBox ch = (CheckBox) cbgKids.getChildAt(i);
                ch.setChecked(isChecked);
            }

            //polygamy
            ((RadioButton) rgPolygamy.getChildAt(q.getInt("ready_to_be_second"))).setChecked(true);

            //lives with
            JSONObject livesWith = q.getJSONObject("live_with");
            for (int i = 0; i < cbgLivesWith.getChildCount(); i++) {
                boolean isChecked = livesWith.getInt("c" + String.valueOf(i)) == 1;
                CheckBox ch = (CheckBox) cbgLivesWith.getChildAt(i);
                ch.setChecked(isChecked);
            }

            //welfare
            JSONObject finances = q.getJSONObject("finances");
            for (int i = 0; i < cbgWelfare.getChildCount(); i++) {
                boolean isChecked = finances.getInt("c" + String.valueOf(i)) == 1;
                CheckBox ch = (CheckBox) cbgWelfare.getChildAt(i);
                ch.setChecked(isChecked);
            }

            //move out
            ((RadioButton) rgReadyToMoveOut.getChildAt(q.getInt("move_out"))).setChecked(true);
            //take spouse religion
            ((RadioButton) rgTakeMyReligion.getChildAt(q.getInt("take_spouse_religion"))).setChecked(true);
            //religion match
            ((RadioButton) rgReligion.getChildAt(q.getInt("religion_index"))).setChecked(true);
            ((RadioButton) rgReligionLevel.getChildAt(q.getInt("religion_level"))).setChecked(true);
            //country and nationality; -1 (left unanswered) leaves the group unchecked
            if (q.getInt("spouse_nationality") != -1) {
                ((RadioButton) rgNationality.getChildAt(q.getInt("spouse_nationality"))).setChecked(true);
            }
            if (q.getInt("spouse_country") != -1) {
                ((RadioButton) rgRegion.getChildAt(q.getInt("spouse_country"))).setChecked(true);
            }

            //education
            JSONObject spEducation = q.getJSONObject("spouse_education");
            for (int i = 0; i < cbgEdu.getChildCount(); i++) {
                boolean isChecked = spEducation.getInt("c" + String.valueOf(i)) == 1;
                CheckBox ch = (CheckBox) cbgEdu.getChildAt(i);
                ch.setChecked(isChecked);
            }


        } catch (JSONException e) {
            // A malformed or partial entry only logs the error. Groups restored before the failure
            // keep their restored state, and the rest keep the layout defaults.
            e.printStackTrace();
        }
    }


    /**
     * The dialog reports its result back through onValuePicked.
     */
    private void showValuePicker(NumberPickerDialogFragment.VALUE_TYPE type) {
        NumberPickerDialogFragment dlg = NumberPickerDialogFragment.newInstance(type);
        dlg.show(getSupportFragmentManager(), "dlg");
    }

    /**
     * Builds the search request: top-level paging fields, plus a q map holding every answer. It
     * returns null when a required group has no selection, and then the incomplete dialog has
     * already been shown. A complete result is also saved as the user's stored answers.
     */
    private LinkedHashMap<String, Object> collectAnswers() {

        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

        // getCheckedRadioButtonId gives -1 when nothing is checked. findViewById then returns null
        // and indexOfChild returns -1, so -1 means no answer in this group.
        int polygamyIdx = rgPolygamy.indexOfChild(rgPolygamy.findViewById(rgPolygamy.getCheckedRadioButtonId()));
        int readyToMoveOutIdx = rgReadyToMoveOut.indexOfChild(rgReadyToMoveOut.findViewById(rgReadyToMoveOut.getCheckedRadioButtonId()));
        int takeMyReligionIdx = rgTakeMyReligion.indexOfChild(rgTakeMyReligion.findViewById(rgTakeMyReligion.getCheckedRadioButtonId()));
        int religionType = rgReligion.indexOfChild(rgReligion.findViewById(rgReligion.getCheckedRadioButtonId()));
        int religionLevelIdx = rgReligionLevel.indexOfChild(rgReligionLevel.findViewById(rgReligionLevel.getCheckedRadioButtonId()));


        // Choosing the first religion-level option sets religion_level_ni to 1. Any other choice,
        // or none, sets it to 0.
        int religionLevelNi;
        if (religionLevelIdx == 0) {
            religionLevelNi = 1;
        } else {
            religionLevelNi = 0;
        }
        int nationalityIdx = rgNationality.indexOfChild(rgNationality.findViewById(rgNationality.getCheckedRadioButtonId()));
        int country = rgRegion.indexOfChild(rgRegion.findViewById(rgRegion.getCheckedRadioButtonId()));

        boolean questionnaireComplete = true;
        // Only these five groups are required. Nationality and region can be sent as -1.
        if (!(polygamyIdx != -1 && readyToMoveOutIdx != -1 && takeMyReligionIdx != -1 && religionType != -1 && religionLevelIdx != -1)) {
            questionnaireComplete = false;
            showIncompleteDialog();
            params = null;
        }

        if (questionnaireComplete) {

            // These fields are fixed: auto 0, 10 results, skip 0. Gender is copied from the
            // current user.
            params.put("user", ParseUser.getCurrentUser().getObjectId());
            params.put("auto", "0");
            params.put("results", "10");
            params.put("skip", "0");
            int gender = ParseUser.getCurrentUser().getInt("gender");
            params.put("gender", gender);

            HashMap<String, Object> q = new HashMap<>();

            q.put("age_ni", ageUnspecified);
            q.put("agefrom", ageFrom);
            q.put("ageto", ageTo);
            q.put("height_ni", heightUnspecified);
            q.put("heightfrom", heightFrom);
            q.put("heightto", heightTo);
            q.put("weight_ni", weightUnspecified);
            q.put("weightfrom", weightFrom);
            q.put("weightto", weightTo);

            // Alcohol and smoke attitudes have no controls on this screen and are always sent as
            // 0.
            q.put("alcohol_attitude", 0);
            q.put("smoke_attitude", 0);


            // Each checkbox group becomes a map from "c" plus index to 0 or 1. For example, a
            // checked first box and an empty second give c0 = 1 and c1 = 0.
            HashMap<String, Integer> children = new HashMap<>();
            for (int i = 0; i < cbgKids.getChildCount(); i++) {
                CheckBox ch = (CheckBox) cbgKids.getChildAt(i);
                int value = 0;
                if (ch.isChecked()) {
                    value = 1;
                }
                children.put("c" + String.valueOf(i), value);
            }
            q.put("children", children);

            q.put("ready_to_be_second", polygamyIdx);

            HashMap<String, Integer> livesWith = new HashMap<>();
            for (int i = 0; i < cbgLivesWith.getChildCount(); i++) {
                CheckBox ch = (CheckBox) cbgLivesWith.getChildAt(i);
                int value = 0;
                if (ch.isChecked()) {
                    value = 1;
                }
                livesWith.put("c" + String.valueOf(i), value);
            }
            q.put("live_with", livesWith);

            HashMap<String, Integer> finance = new HashMap<>();
            for (int i = 0; i < cbgWelfare.getChildCount(); i++) {
                CheckBox ch = (CheckBox) cbgWelfare.getChildAt(i);
                int value = 0;
                if (ch.isChecked()) {
                    value = 1;
                }
                finance.put("c" + String.valueOf(i), value);
            }
            q.put("finances", finance);

            q.put("move_out", readyToMoveOutIdx);

            q.put("take_spouse_religion", takeMyReligionIdx);
            q.put("religion_index", religionType);
            q.put("religion_level_ni", religionLevelNi);
            q.put("religion_level", religionLevelIdx);

            q.put("spouse_nationality", nationalityIdx);
            q.put("spouse_country", country);


            HashMap<String, Integer> spEducation = new HashMap<>();
            for (int i = 0; i < cbgEdu.getChildCount(); i++) {
                CheckBox ch = (CheckBox) cbgEdu.getChildAt(i);
                int value = 0;
                if (ch.isChecked()) {
                    value = 1;
                }
                spEducation.put("c" + String.valueOf(i), value);
            }
            q.put("spouse_education", spEducation);


            params.put("q", q);
            // Saving only after a complete questionnaire means an unfinished form never overwrites
            // the stored answers.
            saveAnswers(params);
        }

        return params;

    }

    private void saveAnswers(HashMap<String, Object> params) {
        // The nested HashMaps become nested JSON objects, which is the shape restoreAnswers reads
        // back.
        String json = new JSONObject(params).toString();
        String oid = ParseUser.getCurrentUser().getObjectId();
        SharedPreferences sp = getSharedPreferences("mobi.myds.malaysia.answers_sp", Context.MODE_PRIVATE);
        // apply writes the change without waiting for it to reach disk.
        sp.edit().putString(oid, json).apply();
    }


    /**
     * Shows a plain message with an OK button that only closes the dialog.
     */
    private void showIncompleteDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.aq_questionnaire_error)).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.show();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_age:
                showValuePicker(NumberPickerDialogFragment.VALUE_TYPE.AGE);
                break;
            case R.id.tv_height:
                showValuePicker(NumberPickerDialogFragment.VALUE_TYPE.HEIGHT);
                break;
            case R.id.btn_find:

                // A null result means the questionnaire was incomplete and the dialog is already
                // showing, so the results screen is not opened.
                LinkedHashMap<String, Object> aqResults = collectAnswers();
                if (aqResults != null) {
                    Localytics.tagEvent("Search Save");
                    PremiumMatchingResultsActivity.start(this, aqResults);
                }

                break;
            default:
                break;

        }
    }

    /**
     * result is the text shown on the tapped label. valueFrom and valueTo replace the range sent
     * by the next collectAnswers call, and ni is stored as that range's flag.
     */
    @Override
    public void onValuePicked(NumberPickerDialogFragment.VALUE_TYPE type, int valueFrom, int valueTo, String result, int ni) {
        switch (type) {
            case AGE:
                tvAge.setText(result);
                ageFrom = valueFrom;
                ageTo = valueTo;
                ageUnspecified = ni;
                break;
            case HEIGHT:
                tvHeight.setText(result);
                heightFrom = valueFrom;
                heightTo = valueTo;
                heightUnspecified = ni;
                break;

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation, onStop and onDestroy all set result code 99 before the activity
                // goes away.
                setResult(99);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        setResult(99);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        setResult(99);
        super.onDestroy();
    }
}
