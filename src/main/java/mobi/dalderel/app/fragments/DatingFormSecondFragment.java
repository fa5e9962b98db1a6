/*
 * Shows the second part of a questionnaire, the requirements toward a partner, and writes the
 * answers into the current Parse user. onCreateView inflates and injects the views, then fetches
 * the user in the background. FetchUserCallback then reads the gender, runs the gender-specific
 * restore, then restoreCommonAnswers, and only after that binds the listeners. Radio answers are
 * stored as the checked child's index and the two seek bars as their progress. Pressing save runs
 * saveAnswers, which marks unanswered questions red and starts the background save;
 * SaveUserCallback then tells the hosting activity through OnDateFormCompleteListener.
 */
package mobi.dalderel.app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.localytics.android.Localytics;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.Map;

import mobi.dalderel.app.R;

/**
 * Anketa, warstwa druga: wymagania wzgledem wybranka
 *
 */
public class DatingFormSecondFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    // poziom znaczenia religii
    private boolean religionLevelSet = false;
    /**
     * These two flags tell saveAnswers whether to store a seek bar's progress or 0. Each turns
     * true when its saved level is restored or its seek bar reports a change, and nothing here
     * sets them back to false.
     */
    private boolean myReligionLevelSet = false;

    // flaga noweego uzytkownka
    private boolean isNewUser = false;

    // Caheck if user is female or male
    int gender;

    // widoki
    @InjectView(R.id.llWomenBlock)
    View llWomenBlock;
    /**
     * The two blocks wrap the gender-specific questions. FetchUserCallback hides one of them with
     * GONE according to gender, and saveAnswers reads only the groups of the matching variant.
     */
    @InjectView(R.id.llMenBlock)
    View llMenBlock;
    /**
     * Each question label is repainted as its state changes: bold when answered, with an empty
     * grey suffix when unanswered, and red with an error mark when a save finds it unanswered.
     */
    @InjectView(R.id.tvReligionLabel)
    TextView tvReligionLabel;
    @InjectView(R.id.rgReligion)
    RadioGroup rgReligion;
    @InjectView(R.id.tvMyReligionLevelLabel)
    TextView tvMyReligionLevelLabel;
    @InjectView(R.id.sbMyReligionLevel)
    SeekBar sbMyReligionLevel;
    @InjectView(R.id.tvReligionLevelLabel)
    TextView tvReligionLevelLabel;
    @InjectView(R.id.sbReligionLevel)
    SeekBar sbReligionLevel;
    @InjectView(R.id.tvSpouseNationalityLabel)
    TextView tvSpouseNationalityLabel;
    @InjectView(R.id.rgSpouseNationality)
    RadioGroup rgSpouseNationality;
    @InjectView(R.id.tvSpouseCountryLabel)
    TextView tvSpouseCountryLabel;
    @InjectView(R.id.rgSpouseCountry)
    RadioGroup rgSpouseCountry;
    @InjectView(R.id.tvSpouseCultureLevelLabel)
    TextView tvSpouseCultureLevelLabel;
    @InjectView(R.id.rgSpouseCultureLevel)
    RadioGroup rgSpouseCultureLevel;
    @InjectView(R.id.tvSpouseWelfareMenLabel)
    TextView tvSpouseWelfareMenLabel;
    @InjectView(R.id.rgSpouseWelfareMen)
    RadioGroup rgSpouseWelfareMen;
    @InjectView(R.id.tvSpouseEduMenLabel)
    TextView tvSpouseEduMenLabel;
    @InjectView(R.id.rgSpouseEduMen)
    RadioGroup rgSpouseEduMen;
    @InjectView(R.id.tvSpouseWelfareWomenLabel)
    TextView tvSpouseWelfareWomenLabel;
    @InjectView(R.id.rgSpouseWelfareWomen)
    RadioGroup rgSpouseWelfareWomen;
    @InjectView(R.id.tvSpouseEduWomenLabel)
    TextView tvSpouseEduWomenLabel;
    @InjectView(R.id.rgSpouseEduWomen)
    RadioGroup rgSpouseEduWomen;
    @InjectView(R.id.tvSpouseKidsLabel)
    TextView tvSpouseKidsLabel;
    @InjectView(R.id.rgSpouseKids)
    RadioGroup rgSpouseKids;
    @InjectView(R.id.tvSpouseMarriageLabel)
    TextView tvSpouseMarriageLabel;
    @InjectView(R.id.rgSpouseMarriage)
    RadioGroup rgSpouseMarriage;
    @InjectView(R.id.tvSpouseHeightInfo)
    TextView tvSpouseHeightInfo;
    @InjectView(R.id.rgSpouseHeight)
    RadioGroup rgSpouseHeight;
    /**
     * btnSave leads to saveAnswers through onClick, but only once bindListeners has run after a
     * successful user fetch.
     */
    @InjectView(R.id.btnSave)
    Button btnSave;

    // zasoby treści
    private int
            sectionTitleRes,
            religionLabelRes,
            myReligionLevelLabelRes,
            religionLevelLabelRes,
            nationalityLabelRes,
            countryLabelRes,
            cultureLevelLabelRes,
            welfareLabelRes,
            educationLabelRes,
            kidsLabelRes,
            marriageLabelRes,
            heightLabelRes;

    // parent
    View rootView;

    // progress dialog
    static ProgressDialog progressDialog;

    // zmienna przechowyajaca user object
    private ParseUser currentUser;

    // flag
    boolean validationFailed;

    // Estabilish OnDateFormCompleteListener object
    OnDateFormCompleteListener listener;

    /**
     * Implemented by the hosting activity. onAttach casts the activity to this type, and
     * SaveUserCallback calls onSecondDateFormCompleted once the answers are saved.
     */
    public interface OnDateFormCompleteListener {
        public void onSecondDateFormCompleted();
    }

    /**
     * Creates the fragment with no arguments; all of its state comes from the current Parse user
     * once the view is created.
     */
    public static DatingFormSecondFragment newInstance() {
        return new DatingFormSecondFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is built once per fragment creation but kept in a static field, so
        // SaveUserCallback can reach and dismiss it. A newer fragment instance replaces it. Being
        // non-cancelable, it cannot be hidden with back while saving.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_saving));
        progressDialog.setCancelable(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity does not implement OnDateFormCompleteListener, the cast throws, the
        // stack trace is printed, and listener keeps its previous value.
        try {
            listener = (OnDateFormCompleteListener) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.dating_form_second_fragment, container, false);
        // Fills every @InjectView field from rootView; all later view access depends on this
        // running first.
        ButterKnife.inject(this, rootView);

        currentUser = ParseUser.getCurrentUser();
        // Read from the user as held locally, before the fetch below refreshes it. A missing
        // registered key reads as false, which makes the user count as new and enables the
        // per-question analytics events in onCheckedChanged.
        isNewUser = !ParseUser.getCurrentUser().getBoolean("registered");

        // The restore and the listener binding happen in FetchUserCallback after this fetch
        // completes. Until then the form shows its layout defaults, and no change or click handler
        // is attached.
        currentUser.fetchInBackground(new FetchUserCallback(this));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Used for gender 1. It points the shared label resource fields at the women's wording,
     * relabels the four height options and the second religion option, and restores the two *Women
     * groups from spouse_welfare and spouse_education. It must run before restoreCommonAnswers,
     * which reads the resource fields set here.
     */
    final void restoreWomenAnswers() {
        // uaktualniamy opisy
        religionLevelLabelRes = R.string.label_my_spouses_relegion_level_women;
        nationalityLabelRes = R.string.label_spouses_nationality_women;
        countryLabelRes = R.string.label_spouses_country_women;
        cultureLevelLabelRes = R.string.label_my_culture_level_women;
        welfareLabelRes = R.string.label_women_welfare_women;
        educationLabelRes = R.string.label_women_edu_women;
        marriageLabelRes = R.string.label_spouse_marriage_women;
        heightLabelRes = R.string.label_spouse_height_women;

        ((RadioButton) rgSpouseHeight.getChildAt(0)).setText(getString(R.string.height_155_165_women));
        ((RadioButton) rgSpouseHeight.getChildAt(1)).setText(getString(R.string.height_166_175));
        ((RadioButton) rgSpouseHeight.getChildAt(2)).setText(getString(R.string.height_176_185));
        ((RadioButton) rgSpouseHeight.getChildAt(3)).setText(getString(R.string.height_185_women));

        ((RadioButton) rgReligion.getChildAt(1)).setText(getString(R.string.religion_1_girl));

        // A stored number is used directly as the index of the child to check, after which the
        // label turns bold to show an answer. Without a value the label gets the plain form with
        // an empty grey suffix.
        Number var = currentUser.getNumber("spouse_welfare");
        if (var != null) {
            ((RadioButton) rgSpouseWelfareWomen.getChildAt(var.intValue())).setChecked(true);
            tvSpouseWelfareWomenLabel.setText(buildBoldText(R.string.label_women_welfare_women));
        } else {
            tvSpouseWelfareWomenLabel.setText(buildLabel(R.string.label_women_welfare_women));
        }

        var = currentUser.getNumber("spouse_education");
        if (var != null) {
            ((RadioButton) rgSpouseEduWomen.getChildAt(var.intValue())).setChecked(true);
            tvSpouseEduWomenLabel.setText(buildBoldText(R.string.label_women_edu_women));
        } else {
            tvSpouseEduWomenLabel.setText(buildLabel(R.string.label_women_edu_women));
        }
    }

    /**
     * Counterpart of restoreWomenAnswers for any gender other than 1, with the men's wording, a
     * different order of height texts and the *Men groups. It too must run before
     * restoreCommonAnswers.
     */
    final void restoreMenAnswers() {
        // uaktualniamy opisy
        religionLevelLabelRes = R.string.label_my_spouses_relegion_level_man;
        nationalityLabelRes = R.string.label_spouses_nationality_man;
        countryLabelRes = R.string.label_spouses_country_man;
        cultureLevelLabelRes = R.string.label_my_culture_level_man;
        welfareLabelRes = R.string.label_my_spouses_welfare_man;
        educationLabelRes = R.string.label_my_spouses_edu_man;
        marriageLabelRes = R.string.label_spouse_marriage_women;
        heightLabelRes = R.string.label_spouse_height_man;

        ((RadioButton) rgSpouseHeight.getChildAt(0)).setText(getString(R.string.height_176_185));
        ((RadioButton) rgSpouseHeight.getChildAt(1)).setText(getString(R.string.height_166_175_man));
        ((RadioButton) rgSpouseHeight.getChildAt(2)).setText(getString(R.string.height_166_175));
        ((RadioButton) rgSpouseHeight.getChildAt(3)).setText(getString(R.string.height_185_women));

        ((RadioButton) rgReligion.getChildAt(1)).setText(getString(R.string.religion_1_man));

        Number var = currentUser.getNumber("spouse_welfare");
        if (var != null) {
            // Values above 2 are lowered to 2 before use as a child index, so a stored 4 checks
            // child 2; values 0 to 2 pass unchanged.
            if (var.intValue() > 2) {
                var = 2;
            }
            ((RadioButton) rgSpouseWelfareMen.getChildAt(var.intValue())).setChecked(true);
            tvSpouseWelfareMenLabel.setText(buildBoldText(R.string.label_my_spouses_welfare_man));
        } else {
            tvSpouseWelfareMenLabel.setText(buildLabel(R.string.label_my_spouses_welfare_man));
        }

        var = currentUser.getNumber("spouse_education");
        if (var != null) {
            Log.e("log", "" + var.intValue());
            // Same clamp for education with an upper bound of 3: a stored 5 checks child 3, while
            // 0 to 3 pass unchanged.
            if (var.intValue() > 3) {
                var = 3;
            }
            ((RadioButton) rgSpouseEduMen.getChildAt(var.intValue())).setChecked(true);
            tvSpouseEduMenLabel.setText(buildBoldText(R.string.label_my_spouses_edu_man));
        } else {
            tvSpouseEduMenLabel.setText(buildLabel(R.string.label_my_spouses_edu_man));
        }

    }

    /**
     * Restores the questions both variants share. It reads nationalityLabelRes, countryLabelRes,
     * cultureLevelLabelRes, marriageLabelRes, heightLabelRes and, through restoreReligionLevels,
     * religionLevelLabelRes. All of these are set by the gender-specific restore; called first, it
     * would pass resource ID 0 to getString and fail.
     */
    final void restoreCommonAnswers() {
        // opisy wspolne dla wersji
        sectionTitleRes = R.string.h_requirements;
        myReligionLevelLabelRes = R.string.label_my_spouses_my_relegion_level;
        religionLabelRes = R.string.label_my_spouses_relegion;
        kidsLabelRes = R.string.label_who_has_kids;

        // przywracamy poziomy istotnosci religii
        restoreReligionLevels();

        // Each key holds the child index written by saveAnswers, so the answer is checked back at
        // that same position.
        Number var = currentUser.getNumber("spouse_nationality");
        if (var != null) {
            ((RadioButton) rgSpouseNationality.getChildAt(var.intValue())).setChecked(true);
            tvSpouseNationalityLabel.setText(buildBoldText(nationalityLabelRes));
        } else {
            tvSpouseNationalityLabel.setText(buildLabel(nationalityLabelRes));
        }

        var = currentUser.getNumber("religion_index");
        if (var != null) {
            ((RadioButton) rgReligion.getChildAt(var.intValue())).setChecked(true);
            tvReligionLabel.setText(buildBoldText(R.string.label_my_spouses_relegion));
        } else {
            tvReligionLabel.setText(buildLabel(R.string.label_my_spouses_relegion));
        }

        var = currentUser.getNumber("spouse_culture_level");
        if (var != null) {
            ((RadioButton) rgSpouseCultureLevel.getChildAt(var.intValue())).setChecked(true);
            tvSpouseCultureLevelLabel.setText(buildBoldText(cultureLevelLabelRes));
        } else {
            tvSpouseCultureLevelLabel.setText(buildLabel(cultureLevelLabelRes));
        }

        var = currentUser.getNumber("spouse_country");
        if (var != null) {
            ((RadioButton) rgSpouseCountry.getChildAt(var.intValue())).setChecked(true);
            tvSpouseCountryLabel.setText(buildBoldText(countryLabelRes));
        } else {
            tvSpouseCountryLabel.setText(buildLabel(countryLabelRes));
        }

        var = currentUser.getNumber("spouse_marriage_attitude");
        if (var != null) {
            ((RadioButton) rgSpouseMarriage.getChildAt(var.intValue())).setChecked(true);
            tvSpouseMarriageLabel.setText(buildBoldText(marriageLabelRes));
        } else {
            tvSpouseMarriageLabel.setText(buildLabel(marriageLabelRes));
        }

        var = currentUser.getNumber("spouse_kids");
        if (var != null) {
            ((RadioButton) rgSpouseKids.getChildAt(var.intValue())).setChecked(true);
            tvSpouseKidsLabel.setText(buildBoldText(R.string.label_who_has_kids));
        } else {
            tvSpouseKidsLabel.setText(buildLabel(R.string.label_who_has_kids));
        }

        // The height options were relabeled by the gender-specific restore just before, so the
        // same stored index shows a different range text per variant.
        var = currentUser.getNumber("spouse_height");
        if (var != null) {
            ((RadioButton) rgSpouseHeight.getChildAt(var.intValue())).setChecked(true);

            tvSpouseHeightInfo.setText(buildBoldText(heightLabelRes));
        } else {

            tvSpouseHeightInfo.setText(buildLabel(heightLabelRes));
        }

    }

    /**
     * Sets both seek bars from their saved levels and shows the value as the label suffix. For
     * example, a stored 7 gives the label followed by 7, the value_of string and 10. This runs
     * before bindListeners, so setProgress here does not reach onProgressChanged; the Set flags
     * are therefore raised directly.
     */
    private void restoreReligionLevels() {
        // my religion level
        Number religionLevel = currentUser.getNumber("my_religion_level");
        if (religionLevel != null) {


            sbMyReligionLevel.setProgress(religionLevel.intValue());
            tvMyReligionLevelLabel.setText(buildLabelWithValue(
                    myReligionLevelLabelRes,
                    String.format("%1$d", religionLevel.intValue()) + getString(R.string.value_of) + String.format("%1$d", 10)
            ));
            myReligionLevelSet = true;

        } else {

            // Without a saved level the flag stays false, so unless the user moves the bar,
            // saveAnswers stores 0.
            tvMyReligionLevelLabel.setText(buildLabel(myReligionLevelLabelRes));
        }

        // spouse religion level
        religionLevel = currentUser.getNumber("religion_level");
        // religionLevelLabelRes comes from the gender-specific restore; otherwise this spouse bar
        // is handled like the one above.
        if (religionLevel != null) {
            sbReligionLevel.setProgress(religionLevel.intValue());
            tvReligionLevelLabel.setText(buildLabelWithValue(
                    religionLevelLabelRes,
                    String.format("%1$d", religionLevel.intValue()) + getString(R.string.value_of) + String.format("%1$d", 10)
            ));

            religionLevelSet = true;

        } else {
            tvReligionLevelLabel.setText(buildLabel(religionLevelLabelRes));
        }
    }

    /**
     * Registers this fragment as the listener for both seek bars, the save button and all eleven
     * radio groups. FetchUserCallback calls it only after the restore methods, so the checks and
     * progress set while restoring trigger no analytics events, label resets or Set flags.
     */
    final void bindListeners() {
        // progress bars
        sbMyReligionLevel.setOnSeekBarChangeListener(this);
        sbReligionLevel.setOnSeekBarChangeListener(this);
        btnSave.setOnClickListener(this);

        // radio groups
        rgReligion.setOnCheckedChangeListener(this);
        rgSpouseNationality.setOnCheckedChangeListener(this);
        rgSpouseCountry.setOnCheckedChangeListener(this);
        rgSpouseCultureLevel.setOnCheckedChangeListener(this);
        rgSpouseWelfareMen.setOnCheckedChangeListener(this);
        rgSpouseWelfareWomen.setOnCheckedChangeListener(this);
        rgSpouseEduMen.setOnCheckedChangeListener(this);
        rgSpouseEduWomen.setOnCheckedChangeListener(this);
        rgSpouseKids.setOnCheckedChangeListener(this);
        rgSpouseMarriage.setOnCheckedChangeListener(this);
        rgSpouseHeight.setOnCheckedChangeListener(this);
    }

    /**
     * Validates every answer, copies it into currentUser, then saves. A radio answer is the
     * checked button's index among the group's children. With nothing checked,
     * getCheckedRadioButtonId returns -1, findViewById finds no view and indexOfChild gives -1,
     * which marks the question invalid. Answered questions are still put into currentUser when
     * others fail.
     */
    private void saveAnswers() {
        // check and save radio groups
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }

        int id;
        // The checked ID belongs to a button inside the group, so the button is found from
        // rootView and turned into its position. For example, with the third button checked, id
        // becomes 2.
        id = rgReligion.indexOfChild(rootView.findViewById(rgReligion.getCheckedRadioButtonId()));
        if (id != -1) {
            currentUser.put("religion_index", id);
        } else {
            // markFieldInvalid runs before the flag is set, so only the first unanswered question
            // of a pass opens the alert. Later ones, such as an empty height after an empty
            // religion, are only painted red.
            markFieldInvalid(tvReligionLabel);
            validationFailed = true;
        }

        // An untouched seek bar is saved as 0 instead of its current progress.
        if (religionLevelSet) {
            id = sbReligionLevel.getProgress();
            currentUser.put("religion_level", id);
        } else {
            currentUser.put("religion_level", 0);
        }

        if (myReligionLevelSet) {
            id = sbMyReligionLevel.getProgress();
            currentUser.put("my_religion_level", id);
        } else {
            currentUser.put("my_religion_level", 0);
        }

        id = rgSpouseNationality.indexOfChild(rootView.findViewById(rgSpouseNationality.getCheckedRadioButtonId()));
        if (id != -1) {
            currentUser.put("spouse_nationality", id);
        } else {
            markFieldInvalid(tvSpouseNationalityLabel);
            validationFailed = true;
        }

        id = rgSpouseCountry.indexOfChild(rootView.findViewById(rgSpouseCountry.getCheckedRadioButtonId()));
        if (id != -1) {
            currentUser.put("spouse_country", id);
        } else {
            markFieldInvalid(tvSpouseCountryLabel);
            validationFailed = true;
        }

        id = rgSpouseCultureLevel.indexOfChild(rootView.findViewById(rgSpouseCultureLevel.getCheckedRadioButtonId()));
        if (id != -1) {
            currentUser.put("spouse_culture_level", id);
        } else {
            markFieldInvalid(tvSpouseCultureLevelLabel);
            validationFailed = true;
        }

        // Gender 1 reads the *Women groups and any other value reads the *Men groups, matching the
        // block FetchUserCallback left visible. Both branches write the same two keys.
        if (gender == 1) {
            // jedynie dla kobiet
            id = rgSpouseWelfareWomen.indexOfChild(rootView.findViewById(rgSpouseWelfareWomen.getCheckedRadioButtonId()));
            if (id != -1) {
                currentUser.put("spouse_welfare", id);
            } else {
                markFieldInvalid(tvSpouseWelfareWomenLabel);
                validationFailed = true;
            }

            id = rgSpouseEduWomen.indexOfChild(rootView.findViewById(rgSpouseEduWomen.getCheckedRadioButtonId()));
            if (id != -1) {
                currentUser.put("spouse_education", id);
            } else {
                markFieldInvalid(tvSpouseEduWomenLabel);
                validationFailed = true;
            }
        } else {
            id = rgSpouseWelfareMen.indexOfChild(rootView.findViewById(rgSpouseWelfareMen.getCheckedRadioButtonId()));
            if (id != -1) {
                currentUser.put("spouse_welfare", id);
            } else {
                markFieldInvalid(tvSpouseWelfareMenLabel);
                validationFailed = true;
            }

            id = rgSpouseEduMen.indexOfChild(rootView.findViewById(rgSpouseEduMen.getCheckedRadioButtonId()));
            if (id != -1) {
                currentUser.put("spouse_education", id);
            } else {
                markFieldInvalid(tvSpouseEduMenLabel);
                validationFailed = true;
            }
        }

        // uzywki
        // nie pytamy o palenie i alkohol;
        currentUser.put("spouse_smoke", 0);
        // Smoking and alcohol are not asked on this form; both keys are written as 0 on every
        // save.
        currentUser.put("spouse_alcohol", 0);


        id = rgSpouseKids.indexOfChild(rootView.findViewById(rgSpouseKids.getCheckedRadioButtonId()));
        if (id != -1) {
            currentUser.put("spouse_kids", id);
        } else {
            markFieldInvalid(tvSpouseKidsLabel);
            validationFailed = true;
        }

        id = rgSpouseMarriage.indexOfChild(rootView.findViewById(rgSpouseMarriage.getCheckedRadioButtonId()));
        if (id != -1) {
            currentUser.put("spouse_marriage_attitude", id);
        } else {
            markFieldInvalid(tvSpouseMarriageLabel);
            validationFailed = true;
        }

        id = rgSpouseHeight.indexOfChild(rootView.findViewById(rgSpouseHeight.getCheckedRadioButtonId()));
        if (id != -1) {
            currentUser.put("spouse_height", id);
            // The background save starts only from this branch, when a height is chosen.
            // SaveUserCallback then closes the progress dialog and notifies the activity.
            currentUser.saveInBackground(new SaveUserCallback(this));
        } else {
            markFieldInvalid(tvSpouseHeightInfo);
            validationFailed = true;
        }
    }

    /**
     * Dismisses the progress dialog and marks the label with an error mark and red text. It shows
     * the please-complete alert only while validationFailed is still false. The alert's OK button
     * clears the flag through CancelDialogListener, so the next failed save alerts again. A null
     * target skips only the marking.
     */
    private void markFieldInvalid(TextView target) {
        // zachowujemy sie gdy nie powiodlo sie zapisywanie danej
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (target != null) {
            target.setError("!");
            target.setTextColor(Color.RED);
        }
        if (!validationFailed) {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getString(R.string.msg_please_complete))
                    .setPositiveButton(getString(R.string.button_ok), new CancelDialogListener(this))
                    .show();
        }
    }


    /**
     * konwertuje text na styl html
     */
    private Spanned buildLabelWithValue(int resourceId, String value) {
        // The label resource appears in bold with value after it in grey #B8B8B8, for example the
        // religion-level label followed by 7, value_of and 10.
        return Html.fromHtml(" <b> " + getString(resourceId) + " </b>  <font color=#B8B8B8>" + value + "</font>");
    }

    /**
     * generuje etykiete
     */
    private Spanned buildLabel(int resourceId) {
        // Same layout as buildLabelWithValue with an empty grey part, used for questions without
        // an answer.
        return Html.fromHtml(" <b> " + getString(resourceId) + " </b>  <font color=#B8B8B8></font>");
    }

    private Spanned buildBoldText(int resourceId) {
        // Bold label with no suffix, used once a question has an answer.
        return Html.fromHtml("<b>" + getString(resourceId) + "</b>");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The non-cancelable dialog is dismissed here so it is not left up when the screen is
        // paused. A save finishing later then finds it not showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * uaktualnia etykiety suwaków
     */
    @Override
    public void onProgressChanged(SeekBar sb, int i, boolean b) {
        Map<String, String> map = new HashMap<String, String>();

        // Once bindListeners has run, this fires for user drags and for setProgress alike. Either
        // way the matching Set flag turns true, so saveAnswers stores the progress, and the label
        // shows i of 10; for example, i = 3 gives the label, then 3, value_of and 10.
        switch (sb.getId()) {
            case R.id.sbMyReligionLevel: {
                myReligionLevelSet = true;
                tvMyReligionLevelLabel.setText(buildLabelWithValue(
                        myReligionLevelLabelRes,
                        String.format("%1$d", i) + getString(R.string.value_of) + String.format("%1$d", 10)
                ));
                break;
            }
            case R.id.sbReligionLevel: {
                religionLevelSet = true;
                tvReligionLevelLabel.setText(buildLabelWithValue(
                        religionLevelLabelRes,
                        String.format("%1$d", i) + getString(R.string.value_of) + String.format("%1$d", 10)
                ));
                break;
            }
        }
    }


    @Override
    public void onStartTrackingTouch(SeekBar sb) {
        // nic nie robi
    }


    @Override
    public void onStopTrackingTouch(SeekBar sb) {
        // nic nie robi
    }

    /**
     * występuje jedynie gdy klikniemy na zachowanie zmian
     */
    @Override
    public void onClick(View v) {
        // Each press re-validates every question and, if a height is chosen, starts another
        // background save.
        switch (v.getId()) {
            case R.id.btnSave: {
                saveAnswers();
                break;
            }
        }
    }

    /**
     * na zmiane odpowiedzi ustawiamy flagę z błędem na pusty
     */
    @Override
    public void onCheckedChanged(RadioGroup rg, int i) {
        Map<String, String> map = new HashMap<String, String>();

        // Each case undoes markFieldInvalid for its question: the error is cleared, the text goes
        // back to black, and the label is rebuilt bold from the current resource field. For new
        // users the label's tag serves as a sent marker, so the Reg Config event with that
        // question's name is tagged at most once per label view. A recreated view can send it
        // again.
        switch (rg.getId()) {
            case R.id.rgReligion: {
                if (isNewUser && tvReligionLabel.getTag() == null) {
                    tvReligionLabel.setTag(true);
                    map.clear();
                    map.put("question", "Spouse Religion");
                    Localytics.tagEvent("Reg Config", map);
                }
                tvReligionLabel.setError(null);
                tvReligionLabel.setTextColor(Color.BLACK);
                tvReligionLabel.setText(buildBoldText(religionLabelRes));

                break;
            }
            case R.id.rgSpouseNationality: {
                if (isNewUser && tvSpouseNationalityLabel.getTag() == null) {
                    tvSpouseNationalityLabel.setTag(true);
                    map.clear();
                    map.put("question", "Spouse's nationality");
                    Localytics.tagEvent("Reg Config", map);
                }
                tvSpouseNationalityLabel.setError(null);
                tvSpouseNationalityLabel.setTextColor(Color.BLACK);
                tvSpouseNationalityLabel.setText(buildBoldText(nationalityLabelRes));
                break;
            }
            case R.id.rgSpouseCountry: {
                if (isNewUser && tvSpouseCountryLabel.getTag() == null) {
                    tvSpouseCountryLabel.setTag(true);
                    map.clear();
                    map.put("question", "Spouse's country");
                    Localytics.tagEvent("Reg Config", map);
                }
                tvSpouseCountryLabel.setError(null);
                tvSpouseCountryLabel.setTextColor(Color.BLACK);
                tvSpouseCountryLabel.setText(buildBoldText(countryLabelRes));
                break;
            }
            case R.id.rgSpouseCultureLevel: {
                if (isNewUser && tvSpouseCultureLevelLabel.getTag() == null) {
                    tvSpouseCultureLevelLabel.setTag(true);
                    map.clear();
                    map.put("question", "Spouse's culture level");
                    Localytics.tagEvent("Reg Config", map);
                }
                tvSpouseCultureLevelLabel.setError(null);
                tvSpouseCultureLevelLabel.setTextColor(Color.BLACK);
                tvSpouseCultureLevelLabel.setText(buildBoldText(cultureLevelLabelRes));
                break;
            }
            // The Men and Women groups of one topic send the same question name and reuse
            // welfareLabelRes or educationLabelRes, which the gender-specific restore has already
            // pointed at that variant's wording.
            case R.id.rgSpouseWelfareMen: {
                if (isNewUser && tvSpouseWelfareMenLabel.getTag() == null) {
                    tvSpouseWelfareMenLabel.setTag(true);
                    map.clear();
                    map.put("question", "Spouse welfare");
                    Localytics.tagEvent("Reg Config", map);
                }
                tvSpouseWelfareMenLabel.setError(null);
                tvSpouseWelfareMenLabel.setTextColor(Color.BLACK);
                tvSpouseWelfareMenLabel.setText(buildBoldText(welfareLabelRes));
                break;
            }

            case R.id.rgSpouseWelfareWomen: {
                if (isNewUser && tvSpouseWelfareWomenLabel.getTag() == null) {
                    tvSpouseWelfareWomenLabel.setTag(true);
                    map.clear();
                    map.put("question", "Spouse welfare");
                    Localytics.tagEvent("Reg Config", map);
                }
                tvSpouseWelfareWomenLabel.setError(null);
                tvSpouseWelfareWomenLabel.setTextColor(Color.BLACK);
                tvSpouseWelfareWomenLabel.setText(buildBoldText(welfareLabelRes));
                break;
            }
            case R.id.rgSpouseEduMen: {
                if (isNewUser && tvSpouseEduMenLabel.getTag() == null) {
                    tvSpouseEduMenLabel.setTag(true);
                    map.clear();
                    map.put("question", "Spouse education");
                    Localytics.tagEvent("Reg Config", map);
                }
                tvSpouseEduMenLabel.setError(null);
                tvSpouseEduMenLabel.setTextColor(Color.BLACK);
                tvSpouseEduMenLabel.setText(buildBoldText(educationLabelRes));
                break;
            }
            case R.id.rgSpouseEduWomen: {
                if (isNewUser && tvSpouseEduWomenLabel.getTag() == null) {
                    tvSpouseEduWomenLabel.setTag(true);
                    map.clear();
                    map.put("question", "Spouse education");
                    Localytics.tagEvent("Reg Config", map);
                }
                tvSpouseEduWomenLabel.setError(null);
                tvSpouseEduWomenLabel.setTextColor(Color.BLACK);
                tvSpouseEduWomenLabel.setText(buildBoldText(educationLabelRes));
                break;
            }
            case R.id.rgSpouseKids: {
                if (isNewUser && tvSpouseKidsLabel.getTag() == null) {
                    tvSpouseKidsLabel.setTag(true);
                    map.clear();
                    map.put("question", "Spouse kids");
                    Localytics.tagEvent("Reg Config", map);
                }
                tvSpouseKidsLabel.setError(null);
                tvSpouseKidsLabel.setTextColor(Color.BLACK);
                tvSpouseKidsLabel.setText(buildBoldText(kidsLabelRes));
                break;
            }
            case R.id.rgSpouseMarriage: {
                if (isNewUser && tvSpouseMarriageLabel.getTag() == null) {
                    tvSpouseMarriageLabel.setTag(true);
                    map.clear();
                    map.put("question", "Do you consider the candidates who had previously been married?");
                    Localytics.tagEvent("Reg Config", map);
                }
                tvSpouseMarriageLabel.setError(null);
                tvSpouseMarriageLabel.setTextColor(Color.BLACK);
                tvSpouseMarriageLabel.setText(buildBoldText(marriageLabelRes));
                break;
            }
            // The height label is rebuilt from heightLabelRes, which replaces the fixed text that
            // FetchUserCallback set.
            case R.id.rgSpouseHeight: {
                if (isNewUser && tvSpouseHeightInfo.getTag() == null) {
                    tvSpouseHeightInfo.setTag(true);
                    map.clear();
                    map.put("question", "Spouse's height");
                    Localytics.tagEvent("Reg Config", map);
                }
                tvSpouseHeightInfo.setError(null);
                tvSpouseHeightInfo.setTextColor(Color.BLACK);
                tvSpouseHeightInfo.setText(buildBoldText(heightLabelRes));
                break;
            }
        }
    }
}
