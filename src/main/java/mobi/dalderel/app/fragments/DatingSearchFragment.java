/*
 * Lets the signed-in user choose spouse search criteria (age range, religion, nationality) and
 * passes a nested query map to the host activity. onCreateView inflates and injects the views,
 * then refreshes the current user in the background. Once the refresh returns, labels are set by
 * gender, stored choices are restored onto the radio groups, and only then are the listeners
 * attached. Pressing save builds the map from the fields and the checked radio positions, stores
 * it as JSON in shared preferences under the user's id, and hands it to OnStartSearchClicked.
 * Radio changes turn the question labels bold, and for new users they tag one Localytics event per
 * question.
 */
package mobi.dalderel.app.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.localytics.android.Localytics;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import mobi.dalderel.app.R;

public class DatingSearchFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {


  @InjectView(R.id.tvAgeLabel)
  TextView tvAgeLabel;
  @InjectView(R.id.tvAge)
  TextView tvAge;
  @InjectView(R.id.tvReligionLabel)
  TextView tvReligionLabel;
  @InjectView(R.id.rgReligion)
  RadioGroup rgReligion;
  @InjectView(R.id.tvNationalityLabel)
  TextView tvNationalityLabel;
  @InjectView(R.id.rgNationality)
  RadioGroup rgNationality;
  @InjectView(R.id.btnSave)
  Button btnSave;


  /**
   * Read from the refreshed user (the cached one when the refresh fails); 1 selects the male
   * label texts and any other value the female ones.
   */
  private int gender;
  private ParseUser currentUser;
  /**
   * True while the user's registered flag is false; only then are the one-time registration
   * analytics events sent.
   */
  private boolean isNewUser = false;
  /**
   * These string resource ids are assigned in the fetch callback and reused when onCheckedChanged
   * redraws a label; this works because listeners are bound only after they are set.
   */
  private int religionTitle;
  private int nationalityTitle;
  /**
   * A host that does not implement OnStartSearchClicked makes the cast in onAttach throw, which is
   * caught and printed, leaving this null.
   */
  private OnStartSearchClicked searchListener;

  /**
   * Sent as the age_ni, height_ni and weight_ni entries of the query.
   */
  private int ageNotImportant;
  private int heightNotImportant;
  private int weightNotImportant;

  /**
   * Default ranges sent with every search; only the age pair can change, through setAge.
   */
  private int minAge = 18;
  private int maxAge = 60;
  private int minHeight = 140;
  private int maxHeight = 210;
  private int minWeight = 40;
  private int maxWeight = 150;
  View rootView;


  public static DatingSearchFragment newInstance() {
    DatingSearchFragment fragment = new DatingSearchFragment();
    return fragment;
  }

  public DatingSearchFragment() {

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);


  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      searchListener = (OnStartSearchClicked) activity;
    } catch (Exception e) {
      e.printStackTrace();
    }


  }

  /**
   * Stores the bounds and the "any age" flag used by the next buildSearchQuery and shows title in
   * tvAge, so it needs the injected view to exist.
   */
  public void setAge(int minAge, int maxAge, int anyAge, String title) {
    this.minAge = minAge;
    this.maxAge = maxAge;
    this.ageNotImportant = anyAge;
    tvAge.setText(title);
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    rootView = inflater.inflate(R.layout.fragment_dating_search, container, false);
    ButterKnife.inject(this, rootView);
    currentUser = ParseUser.getCurrentUser();
    // Read from the locally cached user before the refresh completes.
    isNewUser = !ParseUser.getCurrentUser().getBoolean("registered");

    // Everything that depends on gender or on stored choices waits for this callback. A failed
    // refresh sets the screen up from the cached user.
    currentUser.fetchInBackground(new GetCallback<ParseObject>() {
      @Override
      public void done(ParseObject parseObject, ParseException e) {
        if (getActivity() == null || getActivity().isFinishing()) {
          return;
        }
        if (e != null) {
          e.printStackTrace();
        }

        gender = currentUser.getInt("gender");
        if (gender == 1)
          applyMaleLabels();
        else
          applyFemaleLabels();
        restoreSelections();
        // Binding after restoreSelections means the setChecked calls made there fire no
        // onCheckedChanged and send no analytics events.
        bindListeners();
      }
    });


    return rootView;

  }

  @Override
  public void onResume() {
    super.onResume();
  }

  final void applyMaleLabels() {
    nationalityTitle = R.string.dating_profile_question_9;
    tvAgeLabel.setText(getString(R.string.dating_profile_question_8));
    // Only the wording of the second religion option changes with gender.
    RadioButton faithLevelRb = (RadioButton) rgReligion.getChildAt(1);
    faithLevelRb.setText(getString(R.string.advanced));

  }

  final void applyFemaleLabels() {
    nationalityTitle = R.string.dating_profile_question_7;
    tvAgeLabel.setText(getString(R.string.dating_profile_question_8_female));
    RadioButton faithLevelRb = (RadioButton) rgReligion.getChildAt(1);
    faithLevelRb.setText(getString(R.string.very_religious));


  }

  final void restoreSelections() {
    // Assigned here so the title is ready before any onCheckedChanged can use it.
    religionTitle = R.string.dating_profile_question_10;

    Number spouse_nationality = currentUser.getNumber("spouse_nationality");
    // Only stored indexes 0 and 1 are restored; null or larger values fall back to option 0 with
    // the default label. For example, 1 checks the second button and shows the bold label, and 2
    // checks the first.
    if (spouse_nationality != null && spouse_nationality.intValue() <= 1) {
      RadioButton nationalCondition = (RadioButton) rgNationality.getChildAt(spouse_nationality.intValue());
      nationalCondition.setChecked(true);
      tvNationalityLabel.setText(formatBoldLabel(nationalityTitle));
    } else {
      RadioButton nationalCondition = (RadioButton) rgNationality.getChildAt(0);
      nationalCondition.setChecked(true);
      tvNationalityLabel.setText(formatDefaultLabel(nationalityTitle));
    }

    Number religion_index = currentUser.getNumber("religion_index");
    if (religion_index != null && religion_index.intValue() <= 1) {
      RadioButton faithCondition = (RadioButton) rgReligion.getChildAt(religion_index.intValue());
      faithCondition.setChecked(true);
      tvReligionLabel.setText(formatBoldLabel(R.string.dating_profile_question_10));
    } else {
      RadioButton faithCondition = (RadioButton) rgReligion.getChildAt(0);
      faithCondition.setChecked(true);
      tvReligionLabel.setText(formatDefaultLabel(R.string.dating_profile_question_10));
    }
  }

  final void bindListeners() {
    btnSave.setOnClickListener(this);
    rgReligion.setOnCheckedChangeListener(this);
    rgNationality.setOnCheckedChangeListener(this);
    tvAge.setOnClickListener(this);

  }

  private void saveAnswers(HashMap<String, Object> answers) {
    // One preferences file holds each user's latest query keyed by object id; each search
    // overwrites the previous one, and apply writes asynchronously.
    final String KEY = "mobi.myds.malaysia.answers_sp";
    JSONObject object = new JSONObject(answers);

    getActivity()
            .getSharedPreferences(KEY, Activity.MODE_PRIVATE)
            .edit()
            .putString(ParseUser.getCurrentUser().getObjectId(), object.toString())
            .apply();
  }

  private Spanned formatDefaultLabel(int resource) {
    return Html.fromHtml(" <b> " + getString(resource) + " </b>  <font color=#B8B8B8></font>");
  }


  private Spanned formatBoldLabel(int resource) {
    return Html.fromHtml("<b>" + getString(resource) + "</b>");
  }


  @Override
  public void onPause() {
    super.onPause();
  }

  private LinkedHashMap<String, Object> buildSearchQuery() {
    LinkedHashMap<String, Object> answers = new LinkedHashMap<String, Object>();
    // Converts the checked button id into its position in the group, so the query carries an
    // option index rather than a view id.
    int religionIndex = rgReligion.indexOfChild(rgReligion.findViewById(rgReligion.getCheckedRadioButtonId()));
    int nationalityIndex = rgNationality.indexOfChild(rgNationality.findViewById(rgNationality.getCheckedRadioButtonId()));


    answers.put("user", ParseUser.getCurrentUser().getObjectId());
    // Paging values are sent as strings, requesting a first page of ten results.
    answers.put("auto", "0");
    answers.put("results", "10");
    answers.put("skip", "0");
    answers.put("gender", ParseUser.getCurrentUser().getInt("gender"));

    HashMap<String, Object> question = new HashMap<String, Object>();
    question.put("age_ni", ageNotImportant);
    question.put("agefrom", minAge);
    question.put("ageto", maxAge);
    question.put("height_ni", heightNotImportant);
    question.put("heightfrom", minHeight);
    question.put("heightto", maxHeight);
    question.put("weight_ni", weightNotImportant);
    question.put("weightfrom", minWeight);
    question.put("weightto", maxWeight);
    question.put("alcohol_attitude", 0);
    question.put("smoke_attitude", 0);


// children
    HashMap<String, Integer> children = new HashMap<>();
    for (int i = 0; i < 3; i++) {
      if (i == 0) children.put("c" + String.valueOf((i)), 1);
      else children.put("c" + String.valueOf((i)), 0);
    }


    question.put("children", children);
    question.put("ready_to_be_second", 0);

// live with

    HashMap<String, Integer> liveWith = new HashMap<>();
    for (int i = 0; i < 5; i++) {
      if (i == 0) liveWith.put("c" + String.valueOf((i)), 1);
      else liveWith.put("c" + String.valueOf((i)), 0);
    }

    question.put("live_with", liveWith);

//finance

    HashMap<String, Integer> finances = new HashMap<String, Integer>();
    for (int i = 0; i < 5; i++) {
      if (i == 0) finances.put("c" + String.valueOf((i)), 1);
      else finances.put("c" + String.valueOf((i)), 0);
    }

    question.put("finances", finances);
    question.put("move_out", 0);
    question.put("take_spouse_religion", 0);
    question.put("religion_index", religionIndex);
    question.put("religion_level_ni", 1);
    question.put("religion_level", 0);

    question.put("spouse_nationality", nationalityIndex);
    question.put("spouse_country", 0);

// spouse education

    HashMap<String, Integer> spouseEducation = new HashMap<String, Integer>();
    for (int i = 0; i < 3; i++) {
      if (i == 0) spouseEducation.put("c" + String.valueOf((i)), 1);
      else spouseEducation.put("c" + String.valueOf((i)), 1);
    }

    question.put("spouse_education", spouseEducation);


    // The criteria nest under q beside the top-level user and paging fields; the map is saved
    // before it is returned, so the stored copy matches what the listener receives.
    answers.put("q", question);
    saveAnswers(answers);

    return answers;
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {

      case R.id.tv_age_search:
        showPicker(NumberPickerDialogFragment.VALUE_TYPE.AGE);
        break;

      case R.id.btn_save_search_param:

        // Works only when the host implements OnStartSearchClicked; otherwise searchListener is
        // null.
        searchListener.onSearchClicked(buildSearchQuery());
        break;

    }
  }


  private void showPicker(NumberPickerDialogFragment.VALUE_TYPE type) {
    // The child fragment manager makes this fragment the owner of the picker dialog.
    NumberPickerDialogFragment fragment = NumberPickerDialogFragment.newInstance(type);
    fragment.show(getChildFragmentManager(), "dlg");
  }

  @Override
  public void onCheckedChanged(RadioGroup radioGroup, int i) {
//Localytics
    Map<String, String> event;


    switch (radioGroup.getId()) {
      case R.id.rg_spouse_religion:
        event = new HashMap<String, String>();
        // The label's tag records that this question's event was already sent, so a new user tags
        // each question at most once per view.
        if (isNewUser && tvReligionLabel.getTag() == null) {
          tvReligionLabel.setTag(Boolean.valueOf(true));
          event.clear();
          event.put("question", "Spouse Religion");
          Localytics.tagEvent("Reg Config", event);
        }
        // Clearing any error and redrawing the title in bold marks the question as answered.
        tvReligionLabel.setError(null);
        tvReligionLabel.setTextColor(Color.BLACK);
        tvReligionLabel.setText(formatBoldLabel(religionTitle));
        break;
      case R.id.rg_spouse_nationality:
//Localytics
        event = new HashMap<String, String>();
        if (isNewUser && tvNationalityLabel.getTag() == null) {
          tvNationalityLabel.setTag(Boolean.valueOf(true));
          event.clear();
          event.put("question", "Spouse's nationality");
          Localytics.tagEvent("Reg Config", event);
        }
        tvNationalityLabel.setError(null);
        tvNationalityLabel.setTextColor(Color.BLACK);
        tvNationalityLabel.setText(formatBoldLabel(nationalityTitle));
        break;

    }

  }

  /**
   * The host activity implements this to run the search with the map from buildSearchQuery.
   */
  public interface OnStartSearchClicked {
    void onSearchClicked(LinkedHashMap<String,Object> q);
  }

}
