/*
 * Shows a dating questionnaire for the current Parse user, fills it from the user's stored fields,
 * checks it on save and writes the answers back to the same user object. onCreate prepares the
 * shared progress dialog and the one-time disclaimer. onCreateView injects the views, sets
 * gender-specific option texts, restores the stored answers and only then binds this fragment as
 * the listener for every widget. saveForm turns each radio group's checked child into an index,
 * puts it on currentUser, marks unanswered labels red and saves in the background. The host
 * activity receives the saved user and the answers to the confirmation dialog through
 * OnFirstFormCompleteListener.
 */
package mobi.dalderel.app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.localytics.android.Localytics;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import mobi.dalderel.app.R;
import mobi.dalderel.app.activity.DatingDisclaimerActivity;
import mobi.dalderel.app.adapter.SpinnerAdapter;
import mobi.dalderel.app.model.Religion;
import mobi.dalderel.app.settings.Prefs;

/**
 * Serves as the listener for its own button, radio groups, spinners and seek bar, so each callback
 * switches on the view id to find which widget fired.
 */
public class DatingFormFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener,
		SeekBar.OnSeekBarChangeListener {

	/**
	 * Set in onAttach from the host activity; called after a successful save and from both buttons
	 * of the confirmation dialog.
	 */
	public OnFirstFormCompleteListener mListener;

	/**
	 * Inflated layout, used with findViewById(checkedRadioButtonId) to turn a group's checked id
	 * into a child index.
	 */
	View rootView;

	/**
	 * Position 0 is the "choose" prompt; any other position p stands for p + 139 cm, so position 1
	 * is 140 cm.
	 */
	@InjectView(R.id.dating_height_spinner)
	Spinner spinnerHeight;

	/**
	 * Each question pairs a RadioGroup with a label. The checked child's index is the value stored
	 * on the user. The label turns bold once answered and red with an error mark when it is
	 * missing at save.
	 */
	@InjectView(R.id.rgNumberOfChildren)
	RadioGroup rgChildren;
	@InjectView(R.id.dating_number_of_children)
	TextView tvChildrenLabel;

	@InjectView(R.id.rgCurrentMarriage)
	RadioGroup rgCurrentMarriage;
	@InjectView(R.id.dating_current_marriage)
	TextView tvCurrentMarriage;

	@InjectView(R.id.rgMarriageBefore)
	RadioGroup rgMarriageBefore;
	@InjectView(R.id.dating_marriage_before)
	TextView tvWasInMarriageLabel;

	@InjectView(R.id.rgReadyToBeSecond)
	RadioGroup rgReadyToBeSecond;
	@InjectView(R.id.dating_ready_to_be_second)
	TextView tvReadyToBeSecondLabel;

	/**
	 * Range 0 to 10, set in setupBrothersSisters.
	 */
	@InjectView(R.id.sbBrothersAndSisters)
	SeekBar sbBrothersSisters;
	@InjectView(R.id.dating_brothers_and_sisters)
	TextView tvBrothersAndSistersLabel;

	@InjectView(R.id.rgLiveWith)
	RadioGroup rgLiveWith;
	@InjectView(R.id.dating_whom_live_with)
	TextView tvLiveWithLabel;

	@InjectView(R.id.rgFinances)
	RadioGroup rgFinances;
	@InjectView(R.id.dating_finances)
	TextView tvFinancesLabel;

	@InjectView(R.id.rgMoveOut)
	RadioGroup rgMoveOut;
	@InjectView(R.id.dating_move_out)
	TextView tvMoveOutLabel;

	@InjectView(R.id.rgTakeSpouseReligion)
	RadioGroup rgTakeSpouseReligion;
	@InjectView(R.id.dating_take_spouse_religion)
	TextView tvTakeSpouseReligionLabel;

	@InjectView(R.id.etSchoolCollegeInfo)
	EditText etSchoolCollegeInfo;
	@InjectView(R.id.dating_school_college_info_label)
	TextView tvSchoolCollegeLabel;

	/**
	 * Gets an adapter only when the user has neither branch nor work stored. Its selected position
	 * is saved as "degree", and position 0 counts as no choice.
	 */
	@InjectView(R.id.dating_education_spinner)
	Spinner spinnerEdu;

	/**
	 * Made visible under the same condition that gives spinnerEdu its adapter.
	 */
	@InjectView(R.id.llEduBlock)
	View eduBlock;

	@InjectView(R.id.etEduInfo)
	EditText etEduInfo;
	@InjectView(R.id.dating_edu_info_label)
	TextView tvEduInfoLabel;

	@InjectView(R.id.etWorkInfo)
	EditText etWorkInfo;
	@InjectView(R.id.dating_work_info_label)
	TextView tvWorkInfoLabel;

	@InjectView(R.id.etCurrentWorkInfo)
	EditText etCurrentWorkInfo;
	@InjectView(R.id.dating_current_work_info_label)
	TextView tvCurrentWorkLabel;

	/**
	 * Visibility is decided only by the religion fetch in setupMaleLabels.
	 */
	@InjectView(R.id.llInMarriageRightNow)
	View llInMarriageRightNow;
	@InjectView(R.id.tvDatingEduSpinnerLabel)
	TextView tvEduSpinnerLabel;
	@InjectView(R.id.dating_view_label)
	TextView tvHeightSpinnerLabel;

	/**
	 * Shown directly for women, and for men by the religion callback or by answering the
	 * married-now question with child 1.
	 */
	@InjectView(R.id.llWasInMarriage)
	View llWasInMarriage;
	@InjectView(R.id.llReadyToBeSecond)
	View llReadyToBeSecond;

	@InjectView(R.id.btnDatingSave)
	Button btnSave;
	/**
	 * True once a stored count is loaded or the bar moves. While it is false, saveForm writes 0
	 * for brothers_and_sisters instead of reading the bar.
	 */
	private boolean brothersSistersSet = false;

	/**
	 * Copied from the user's "registered" flag in onCreate. The "Reg Config" events in
	 * onCheckedChanged are tagged only while this is false.
	 */
	boolean isRegistered = false;

	/**
	 * Label text used when the spouse-religion question is answered, picked by gender so the
	 * wording matches the setup methods.
	 */
	private int religionLabelResId;
	private boolean unusedFlag = false;
	/**
	 * Filled in onCreateView. saveForm puts every answer on this same object before saving it.
	 */
	private ParseUser currentUser;
	private boolean heightConfigPending = false;
	/**
	 * validationFailed is reset at each save and set true after the first missed field, so each
	 * failed save shows the fill-out dialog once. inMarriage is set by the religion fetch: only a
	 * Muslim man is asked whether he is married now.
	 */
	boolean validationFailed, inMarriage;

	Prefs appPrefs = new Prefs();

	/**
	 * Takes no arguments, because all the data the form shows is read from
	 * ParseUser.getCurrentUser().
	 */
	public static DatingFormFragment newInstance() {
		DatingFormFragment fragment = new DatingFormFragment();
		return fragment;
	}

	public DatingFormFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the activity does not implement the interface, the exception is printed and
			// mListener is left unassigned.
			mListener = (OnFirstFormCompleteListener) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static, so every instance of this fragment shares it, and each onCreate replaces it. It is
	 * shown at the start of saveForm and dismissed by a validation error, a failed save or
	 * onPause.
	 */
	static ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ParseUser user = ParseUser.getCurrentUser();

		// A user already marked registered is editing an existing profile, so the visit is tagged
		// as a profile edit.
		if (user.getBoolean("registered")) {
			Localytics.tagEvent("Profile Edit Dating Profile");
		}

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.progress_save_dating_info));
		// Not cancelable, so the user cannot dismiss it while a save is in flight.
		progressDialog.setCancelable(false);

		showDisclaimerIfNeeded();

		setHasOptionsMenu(true);
		// Cleared so the height loop in setupHeightSpinner compares its first row against nothing
		// and gives it full feet and inches text.
		previousHeightText = "";
		isRegistered = ParseUser.getCurrentUser().getBoolean(
				"registered");
	}

	/*
	 * Shows the dating disclaimer screen once per user.
	 */
	private void showDisclaimerIfNeeded() {
		// Keyed by the user's object id, so each account on the device sees the disclaimer once.
		// The default of true treats a missing key as first use.
		SharedPreferences prefs = getActivity().getSharedPreferences(
				"com.myds.app.disclaimer_prefs", Context.MODE_PRIVATE);
		String key = ParseUser.getCurrentUser().getObjectId();
		boolean firstTimeUse = prefs.getBoolean(key, true);
		if (firstTimeUse) {
			startActivity(new Intent(getActivity(),
					DatingDisclaimerActivity.class));
			// Written right after the launch, so the disclaimer counts as seen whether or not the
			// user finishes that screen.
			prefs.edit().putBoolean(key, false).apply();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_dating_form, container,
				false);
		// Must run before any @InjectView field is used below.
		ButterKnife.inject(this, rootView);
		currentUser = ParseUser.getCurrentUser();
		gender = currentUser.getInt("gender");
		// Gender 1 gets the male texts and the religion fetch; every other value takes the female
		// path.
		if (gender == 1)
			setupMaleLabels();
		else
			setupFemaleLabels();
		// Labels come first so the option texts are set before answers are restored. Listeners are
		// bound last so that the setChecked calls made while restoring do not fire
		// onCheckedChanged, its analytics or its confirmation dialog.
		populateForm();
		bindClickListeners();
		isEducationAndWorkEmpty();
		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Removes any items the host added, so this screen shows no options menu.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Rewrites option texts by fixed child position, so these indices must match the layout's
	 * button order and the stored index values.
	 */
	private void setupMaleLabels() {
		religionLabelResId = R.string.dating_wife_religion;
		((RadioButton) rgFinances.getChildAt(3))
		.setText(getString(R.string.dating_finances_male));
		((RadioButton) rgMoveOut.getChildAt(0))
				.setText(getString(R.string.ready_to_move_male_1_variant));
		((RadioButton) rgMoveOut.getChildAt(1))
				.setText(getString(R.string.ready_to_move_male_2));
		((RadioButton) rgMoveOut.getChildAt(2))
				.setText(getString(R.string.ready_to_move_male_3_variant));
		// The stored value is the index of the checked child. For example, 1 checks the second
		// button.
		Number answer = currentUser.getNumber("take_spouse_religion");
		// An answered question gets a plain bold label; an unanswered one gets formatLabel's bold
		// text followed by an empty grey part.
		if (answer != null) {
			((RadioButton) rgTakeSpouseReligion.getChildAt(answer.intValue()))
					.setChecked(true);
			tvTakeSpouseReligionLabel
					.setText(formatBoldLabel(R.string.dating_wife_religion));
		} else {
			tvTakeSpouseReligionLabel
					.setText(formatLabel(R.string.dating_wife_religion));
		}
		((RadioButton) rgLiveWith.getChildAt(3))
				.setText(getString(R.string.dating_live_with_male));
		((RadioButton) rgTakeSpouseReligion.getChildAt(0))
				.setText(getString(R.string.disgusting_faith_male));
		((RadioButton) rgTakeSpouseReligion.getChildAt(1))
				.setText(getString(R.string.dont_care_male));

		// This cast assumes religion_id is a Religion subclass instance and not null. The fetched
		// religion decides whether the married-now question is asked.
		ParseObject religionObject = currentUser.getParseObject("religion_id");
		Religion religion = (Religion) religionObject;
		religion.fetchInBackground(new GetCallback<ParseObject>() {

			@Override
			public void done(ParseObject object, ParseException e) {
				// The fetch can return after the fragment is detached; returning here keeps the
				// callback from touching views of a gone screen.
				if (getActivity() == null || e != null)
					return;
				inMarriage = ((Religion) object).isMuslim();
				llInMarriageRightNow.setVisibility(inMarriage ? View.VISIBLE : View.GONE);
				// Without the married-now question, or when its saved answer is "no", the
				// previous-marriage question shows.
				if (!inMarriage || rgCurrentMarriage.indexOfChild(rootView.findViewById(
						rgCurrentMarriage.getCheckedRadioButtonId())) == 1)
					llWasInMarriage.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * No religion fetch runs for women, so the married-now block keeps its layout visibility.
	 * Their previous-marriage and second-wife blocks are always shown.
	 */
	private void setupFemaleLabels() {
		religionLabelResId = R.string.dating_husband_religion;
		((RadioButton) rgFinances.getChildAt(3))
		.setText(getString(R.string.dating_finances_female));
		((RadioButton) rgMoveOut.getChildAt(0))
				.setText(getString(R.string.ready_to_move_female_1_variant));
		((RadioButton) rgMoveOut.getChildAt(1))
				.setText(getString(R.string.ready_to_move_female_2));
		((RadioButton) rgMoveOut.getChildAt(2))
				.setText(getString(R.string.ready_to_move_female_3_variant));
		Number answer = currentUser.getNumber("take_spouse_religion");
		if (answer != null) {
			((RadioButton) rgTakeSpouseReligion.getChildAt(answer.intValue()))
					.setChecked(true);
			tvTakeSpouseReligionLabel
					.setText(formatBoldLabel(R.string.dating_husband_religion));
		} else {
			tvTakeSpouseReligionLabel
					.setText(formatLabel(R.string.dating_husband_religion));
		}
		((RadioButton) rgLiveWith.getChildAt(3))
				.setText(getString(R.string.dating_live_with_female));
		((RadioButton) rgTakeSpouseReligion.getChildAt(0))
				.setText(getString(R.string.disgusting_faith_female));
		((RadioButton) rgTakeSpouseReligion.getChildAt(1))
				.setText(getString(R.string.dont_care_female));

		llWasInMarriage.setVisibility(View.VISIBLE);
		llReadyToBeSecond.setVisibility(View.VISIBLE);
	}

	/**
	 * True only when both branch and work are null or empty. Then the education block shows and
	 * its three fields become required in saveForm.
	 */
	private boolean isEducationAndWorkEmpty() {
		String branch = currentUser.getString("branch");
		String work = currentUser.getString("work");
		return TextUtils.isEmpty(branch) && TextUtils.isEmpty(work);
	}

	private String previousHeightText;
	int gender;

	/**
	 * Wires each text field so that gaining focus or typing clears the error mark on its label.
	 * Then it fills the spinners, the seek bar, every radio group and the two remaining text
	 * fields from the stored user.
	 */
	private void populateForm() {
		etWorkInfo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tvWorkInfoLabel.setError(null);
					tvWorkInfoLabel.setTextColor(Color.BLACK);
				}
			}
		});

		etEduInfo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tvEduInfoLabel.setError(null);
					tvEduInfoLabel.setTextColor(Color.BLACK);
				}
			}
		});

		etSchoolCollegeInfo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tvSchoolCollegeLabel.setError(null);
					tvSchoolCollegeLabel.setTextColor(Color.BLACK);
				}
			}
		});


		etCurrentWorkInfo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tvCurrentWorkLabel.setError(null);
					tvCurrentWorkLabel.setTextColor(Color.BLACK);
				}
			}
		});


		// The watchers also fire for the setText calls at the end of this method, which only
		// resets those labels to black.
		etWorkInfo.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				tvWorkInfoLabel.setError(null);
				tvWorkInfoLabel.setTextColor(Color.BLACK);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		etSchoolCollegeInfo.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				tvSchoolCollegeLabel.setError(null);
				tvSchoolCollegeLabel.setTextColor(Color.BLACK);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});


		etCurrentWorkInfo.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				tvCurrentWorkLabel.setError(null);
				tvCurrentWorkLabel.setTextColor(Color.BLACK);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});


		etEduInfo.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				tvEduInfoLabel.setError(null);
				tvEduInfoLabel.setTextColor(Color.BLACK);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});


		setupHeightSpinner();
		setupBrothersSisters();

		// The education adapter and block are set up only for users without stored branch and
		// work, matching the check saveForm repeats.
		if (isEducationAndWorkEmpty()) {
			eduBlock.setVisibility(View.VISIBLE);
			SpinnerAdapter eduAdapter = new SpinnerAdapter<String>(
					getActivity(), getEducationOptions(),
					R.color.spinner_selected, true,
					SpinnerAdapter.USUAL);
			spinnerEdu.setAdapter(eduAdapter);
		}

		// Each stored number is a child index. For example, children = 2 checks the third button
		// of rgChildren.
		Number answer = currentUser.getNumber("children");
		if (answer != null) {
			((RadioButton) rgChildren.getChildAt(answer.intValue()))
					.setChecked(true);
			tvChildrenLabel.setText(formatBoldLabel(R.string.dating_children));
		} else {
			Spanned label = formatLabel(R.string.dating_children);
			tvChildrenLabel.setText(label);
		}

		// Men restore the married-now answer; women restore the second-wife answer instead.
		if (gender == 1) {
			answer = currentUser.getNumber("in_marriage");
			if (answer != null) {
				((RadioButton) rgCurrentMarriage.getChildAt(answer.intValue()))
						.setChecked(true);
				tvCurrentMarriage
						.setText(formatBoldLabel(R.string.dating_current_marriage));
				// inMarriage is set by the religion fetch, which answers after this runs, so
				// that callback reveals the block on load.
				if (inMarriage && answer.intValue() == 1) {
					llWasInMarriage.setVisibility(View.VISIBLE);
				}
			} else {
				tvCurrentMarriage
						.setText(formatLabel(R.string.dating_current_marriage));
			}
		} else {
			answer = currentUser.getNumber("ready_to_be_second");
			if (answer != null) {
				((RadioButton) rgReadyToBeSecond.getChildAt(answer.intValue()))
						.setChecked(true);
				tvReadyToBeSecondLabel
						.setText(formatBoldLabel(R.string.ready_to_be_second));
			} else {
				tvReadyToBeSecondLabel
						.setText(formatLabel(R.string.ready_to_be_second));
			}
		}

		// Loaded for both genders, even when the block stays hidden.
		answer = currentUser.getNumber("was_in_marriage");
		if (answer != null) {
			((RadioButton) rgMarriageBefore.getChildAt(answer.intValue()))
					.setChecked(true);
			tvWasInMarriageLabel
					.setText(formatBoldLabel(R.string.dating_marriage_before));
		} else {
			tvWasInMarriageLabel
					.setText(formatLabel(R.string.dating_marriage_before));
		}

		answer = currentUser.getNumber("live_with");
		if (answer != null) {
			((RadioButton) rgLiveWith.getChildAt(answer.intValue())).setChecked(true);
			tvLiveWithLabel.setText(formatBoldLabel(R.string.dating_live_with));
		} else {
			Spanned label = formatLabel(R.string.dating_live_with);
			tvLiveWithLabel.setText(label);
		}

		answer = currentUser.getNumber("finances");
		if (answer != null) {
			((RadioButton) rgFinances.getChildAt(answer.intValue())).setChecked(true);
			tvFinancesLabel.setText(formatBoldLabel(R.string.dating_finances));
		} else {
			Spanned label = formatLabel(R.string.dating_finances);
			tvFinancesLabel.setText(label);
		}

		answer = currentUser.getNumber("move_out");
		if (answer != null) {
			((RadioButton) rgMoveOut.getChildAt(answer.intValue())).setChecked(true);
			tvMoveOutLabel.setText(formatBoldLabel(R.string.dating_move_out));
		} else {
			Spanned label = formatLabel(R.string.dating_move_out);
			tvMoveOutLabel.setText(label);
		}

		// Only these two free-text fields are restored; the education and work fields appear only
		// when their stored values are empty.
		etSchoolCollegeInfo.setText(currentUser
				.getString("school_college"));
		etCurrentWorkInfo.setText(currentUser
				.getString("current_work"));

	}

	/**
	 * Builds a prompt row plus one row for each cm from 140 to 210, 72 rows in all. A stored
	 * height h selects position h - 139, so 175 cm selects 36; a missing height selects the
	 * prompt.
	 */
	private void setupHeightSpinner() {

		int heightPosition = 0;
		Number height = currentUser.getNumber("height");
		Number w = currentUser.getNumber("weight");
		heightPosition = (height == null) ? 0 : height.intValue() - 140 + 1;
		if (w != null)
			w.intValue();
		ArrayList<String> heights = new ArrayList<String>();

		heights.add(0, getString(R.string.choose));
		// cm is converted to whole inches and shown as feet'inches, so 140 cm (55 in) becomes
		// 4'7.
		for (int i = 140; i <= 210; i++) {
			// 0.3937 inches per cm, rounded. For example, 141 cm gives 55.51, which rounds to 56,
			// shown as 4'8.
			int inches = Math.round(i * .3937f);
			String s = inches / 12 + "'" + inches % 12;
			// Neighbouring cm values can round to the same inches. For example, 142 cm also gives
			// 56 in, so its row uses the two-part format with only the cm value.
			if (s.equals(previousHeightText)) {
				heights.add(String.format(
						getString(R.string.height_spinner_2_parts), i));
			} else {
				if (s.length() == 1) {
					heights.add(String.format(
							getString(R.string.height_spinner_3_parts), i, s,
							0));
				} else {
					// This assumes one-digit feet and the separator at index 1. It holds because
					// 140..210 cm gives 4'7 to 6'11.
					String initialPart = s.substring(0, 1);
					// The inches after the separator. For example, "5'10" gives "10".
					String stringPart = s.substring(2);
					heights.add(String.format(
							getString(R.string.height_spinner_3_parts), i,
							initialPart, stringPart));
				}
			}
			// Updated every pass so that each row is compared with the row just before it.
			previousHeightText = s;
		}

		ArrayList<String> weights = new ArrayList<String>();

		weights.add(0, getString(R.string.choose));
		for (int i = 40; i <= 150; i++) {
			int pounds = (int) (i * 2.2046);
			weights.add(String.format(getString(R.string.weight_spinner),
					i, pounds,
					getResources().getQuantityString(R.plurals.pounds, pounds)));
		}

		SpinnerAdapter heightAdapter = new SpinnerAdapter<String>(
				getActivity(), heights, R.color.spinner_selected,
				true, SpinnerAdapter.USUAL);

		SpinnerAdapter weightAdapter = new SpinnerAdapter<String>(
				getActivity(), weights, R.color.spinner_selected, true,
				SpinnerAdapter.USUAL);

		spinnerHeight.setAdapter(heightAdapter);
		spinnerHeight.setSelection(heightPosition);
	}

	/**
	 * Max is 10. The listener is not bound yet, so setProgress does not reach onProgressChanged,
	 * and the label and brothersSistersSet are set here by hand.
	 */
	private void setupBrothersSisters() {
		sbBrothersSisters.setMax(10);

		Number answer = currentUser.getNumber("brothers_and_sisters");
		if (answer != null) {
			sbBrothersSisters.setProgress(answer.intValue());
			Spanned label;
			label = formatLabelWithValue(R.string.dating_brothers_and_sisters,
					String.format("%1$d", answer.intValue()));
			tvBrothersAndSistersLabel.setText(label);
			brothersSistersSet = true;
		} else {
			Spanned label;
			label = formatLabel(R.string.dating_brothers_and_sisters);
			tvBrothersAndSistersLabel.setText(label);
		}

	}

	/**
	 * Every widget routes to this fragment, and each handler tells them apart by view id.
	 */
	private void bindClickListeners() {
		sbBrothersSisters.setOnSeekBarChangeListener(this);
		btnSave.setOnClickListener(this);
		rgChildren.setOnCheckedChangeListener(this);
		rgCurrentMarriage.setOnCheckedChangeListener(this);
		rgMarriageBefore.setOnCheckedChangeListener(this);
		rgReadyToBeSecond.setOnCheckedChangeListener(this);
		rgLiveWith.setOnCheckedChangeListener(this);
		rgFinances.setOnCheckedChangeListener(this);
		rgMoveOut.setOnCheckedChangeListener(this);
		rgTakeSpouseReligion.setOnCheckedChangeListener(this);
		spinnerHeight.setOnItemSelectedListener(this);
		spinnerEdu.setOnItemSelectedListener(this);
		etWorkInfo.setOnClickListener(this);
		etEduInfo.setOnClickListener(this);
		etSchoolCollegeInfo.setOnClickListener(this);
		etCurrentWorkInfo.setOnClickListener(this);
	}

	/**
	 * Each question either puts its value on currentUser or marks its label and sets
	 * validationFailed. Checks go on after a failure, so the answers that are filled in stay on
	 * the local user object whatever else is missing.
	 */
	private void saveForm() {
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}

		int index, beforeIndex;
		validationFailed = false;

		// height
		int heightPosition = spinnerHeight.getSelectedItemPosition();
		// The height is stored as position + 139. For example, position 36 stores 175.
		if (heightPosition != 0) {
			Log.e("tag", heightPosition + 140 - 1 + " ");
			currentUser.put("height", spinnerHeight
					.getSelectedItemPosition() + 140 - 1);
		} else {
			showValidationError(tvHeightSpinnerLabel);
			validationFailed = true;
		}

		// Degree, branch + work info
		if (isEducationAndWorkEmpty()) {
			// The spinner position is stored as the degree; 0 is the prompt.
			int degree = spinnerEdu.getSelectedItemPosition();
			if (degree != 0)
				currentUser.put("degree", degree);
			else {
				showValidationError(tvEduSpinnerLabel);
				validationFailed = true;
			}
			String t = etEduInfo.getText().toString();
			if (!TextUtils.isEmpty(t))
				currentUser.put("branch", t);
			else {
				showValidationError(tvEduInfoLabel);
				validationFailed = true;
			}
			t = etWorkInfo.getText().toString();
			if (!TextUtils.isEmpty(t))
				currentUser.put("work", t);
			else {
				showValidationError(tvWorkInfoLabel);
				validationFailed = true;
			}
		}

		String t = etSchoolCollegeInfo.getText().toString();
		if (!TextUtils.isEmpty(t))
			currentUser.put("school_college", t);
		else {
			showValidationError(tvSchoolCollegeLabel);
			validationFailed = true;
		}

		t = etCurrentWorkInfo.getText().toString();
		if (!TextUtils.isEmpty(t))
			currentUser.put("current_work", t);
		else {
			showValidationError(tvCurrentWorkLabel);
			validationFailed = true;
		}

		// Written as 0 on every save; the form has no control for it.
		currentUser.put("smoke_attitude", 0);

		index = rgChildren.indexOfChild(rootView.findViewById(rgChildren
				.getCheckedRadioButtonId()));
		// indexOfChild gives -1 when no button is checked, which counts as unanswered.
		if (index != -1)
			currentUser.put("children", index);
		else {
			showValidationError(tvChildrenLabel);
			validationFailed = true;
		}

		// Men whose religion fetch set inMarriage answer married-now, and the previous-marriage
		// question only when the answer is child 1. Other men answer the previous-marriage
		// question directly. Women answer the previous-marriage and second-wife questions.
		if (gender == 1) {
			if (inMarriage) {
				index = rgCurrentMarriage.indexOfChild(rootView
						.findViewById(rgCurrentMarriage
								.getCheckedRadioButtonId()));
				if (index != -1) {
					currentUser.put("in_marriage", index);
					if (index == 1) {
						beforeIndex = rgMarriageBefore.indexOfChild(rootView
								.findViewById(rgMarriageBefore
										.getCheckedRadioButtonId()));
						if (beforeIndex != -1) {
							currentUser.put("was_in_marriage", beforeIndex);
						} else {
							showValidationError(tvWasInMarriageLabel);
							validationFailed = true;
						}
					}
				} else {
					showValidationError(tvCurrentMarriage);
					validationFailed = true;
				}
			} else {
				beforeIndex = rgMarriageBefore.indexOfChild(rootView
						.findViewById(rgMarriageBefore
								.getCheckedRadioButtonId()));
				if (beforeIndex != -1) {
					currentUser.put("was_in_marriage", beforeIndex);
				} else {
					showValidationError(tvWasInMarriageLabel);
					validationFailed = true;
				}
			}

		} else {
			index = rgMarriageBefore.indexOfChild(rootView
					.findViewById(rgMarriageBefore.getCheckedRadioButtonId()));
			if (index != -1) {
				currentUser.put("was_in_marriage", index);
			} else {
				showValidationError(tvWasInMarriageLabel);
				validationFailed = true;
			}

			index = rgReadyToBeSecond.indexOfChild(rootView
					.findViewById(rgReadyToBeSecond.getCheckedRadioButtonId()));
			if (index != -1) {
				currentUser.put("ready_to_be_second", index);
			} else {
				showValidationError(tvReadyToBeSecondLabel);
				validationFailed = true;
			}
		}

		// Brothers and sisters
		if (brothersSistersSet) {
			index = sbBrothersSisters.getProgress();
			currentUser.put("brothers_and_sisters", index);
		} else
			currentUser.put("brothers_and_sisters", 0);

		// live with
		index = rgLiveWith.indexOfChild(rootView.findViewById(rgLiveWith
				.getCheckedRadioButtonId()));
		if (index != -1) {
			currentUser.put("live_with", index);
		} else {
			showValidationError(tvLiveWithLabel);
			validationFailed = true;
		}

		index = rgFinances.indexOfChild(rootView.findViewById(rgFinances
				.getCheckedRadioButtonId()));
		if (index != -1) {
			currentUser.put("finances", index);
		} else {
			showValidationError(tvFinancesLabel);
			validationFailed = true;
		}

		index = rgMoveOut.indexOfChild(rootView.findViewById(rgMoveOut
				.getCheckedRadioButtonId()));
		if (index != -1) {
			currentUser.put("move_out", index);
		} else {
			showValidationError(tvMoveOutLabel);
			validationFailed = true;
		}

		// Only this last question triggers the save. Earlier failures do not stop it, so any
		// fields filled in are sent along with the missing ones left unchanged, but the form
		// goes on to part 2 only when nothing failed.
		index = rgTakeSpouseReligion.indexOfChild(rootView
				.findViewById(rgTakeSpouseReligion.getCheckedRadioButtonId()));
		if (index != -1) {
			currentUser.put("take_spouse_religion", index);
			// On success the host is handed the user and this fragment. On failure the progress
			// dialog opened at the top closes and an error dialog shows.
			currentUser.saveInBackground(new SaveCallback() {

				@Override
				public void done(ParseException e) {
					if (e == null) {
						// Read when the callback runs, after every check in saveForm has finished,
						// so it reflects the whole form.
						if (!validationFailed)
							mListener.onFirstFormComplete(currentUser,
									DatingFormFragment.this);
					}

					else {
						// On success with failed checks, the dialog was already closed by
						// showValidationError. Here the save itself failed.
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						new AlertDialog.Builder(getActivity())
								.setMessage(
										getString(R.string.error_send_information_to_the_server))
								.setPositiveButton(getString(R.string.close),
										null).show();
					}

				}
			});
		} else {
			showValidationError(tvTakeSpouseReligionLabel);
			validationFailed = true;
		}
	}

	/**
	 * This hides any progress dialog, then marks the label red with an error icon. The summary
	 * dialog appears only while validationFailed is still false, which is why callers set it true
	 * after the call; saveForm resets it at the start of each save.
	 */
	private void showValidationError(TextView label) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		// Even without a label, the summary dialog below still follows the validationFailed rule.
		if (label != null) {
			label.setTextColor(Color.RED);
			label.setError("!");
		}

		if (!validationFailed) {
			new AlertDialog.Builder(getActivity())
					.setMessage(
							getString(R.string.dating_validation_fillOutFields))
					.setPositiveButton(getString(R.string.close),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).show();
		}
	}

	/**
	 * Sets 0 only after the bar has been set. setProgress then calls onProgressChanged, which
	 * shows "0" and keeps brothersSistersSet true.
	 */
	public void resetSeekBars() {
		if (brothersSistersSet)
			sbBrothersSisters.setProgress(0);
	}

	/**
	 * Bold label followed by the value in grey. For example, a value of "3" shows the question
	 * with a grey 3 after it.
	 */
	private Spanned formatLabelWithValue(int labelLiteralResId, String value) {
		return Html.fromHtml(" <b> " + getString(labelLiteralResId)
				+ " </b> " + " <font color=#B8B8B8>" + value + "</font>");
	}

	/**
	 * Same shape as formatLabelWithValue with an empty grey part; used for unanswered questions.
	 */
	private Spanned formatLabel(int labelLiteralResId) {
		return Html.fromHtml(" <b> " + getString(labelLiteralResId)
				+ " </b> " + " <font color=#B8B8B8></font>");
	}

	/**
	 * Bold label alone, used once a question has an answer.
	 */
	private Spanned formatBoldLabel(int labelLiteralResId) {
		return Html.fromHtml("<b>" + getString(labelLiteralResId) + "</b>");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the dialog when the screen pauses so that it is not left showing over a screen
		// the user has left.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Fires for user drags and for setProgress calls made after binding. Either way the count is
	 * marked as set, the error is cleared and the new number is shown.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		int id = seekBar.getId();
		switch (id) {
		case R.id.sbBrothersAndSisters:
			brothersSistersSet = true;
			tvBrothersAndSistersLabel.setError(null);
			tvBrothersAndSistersLabel.setTextColor(Color.BLACK);
			Spanned label;
			label = formatLabelWithValue(R.string.dating_brothers_and_sisters,
					String.valueOf(progress));
			tvBrothersAndSistersLabel.setText(label);
			break;
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnDatingSave:
			saveForm();
			break;
		// Clicks on a field that already has focus do not fire the focus listeners, so they clear
		// the label's error here.
		case R.id.etWorkInfo:
			tvWorkInfoLabel.setError(null);
			tvWorkInfoLabel.setTextColor(Color.BLACK);
			break;
		case R.id.etCurrentWorkInfo:
			tvCurrentWorkLabel.setError(null);
			tvCurrentWorkLabel.setTextColor(Color.BLACK);
			break;
		case R.id.etEduInfo:
			tvEduInfoLabel.setError(null);
			tvEduInfoLabel.setTextColor(Color.BLACK);
			break;
		case R.id.etSchoolCollegeInfo:
			tvSchoolCollegeLabel.setError(null);
			tvSchoolCollegeLabel.setTextColor(Color.BLACK);
			break;
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		int pid = parent.getId();
		switch (pid) {
		case R.id.dating_height_spinner:
			if (!isRegistered && heightConfigPending) {
				if (spinnerHeight.getTag() == null) {
					spinnerHeight.setTag(true);
					Map<String, String> event = new HashMap<>();
					event.put("question", "Height");
					Localytics.tagEvent("Reg Config", event);
					heightConfigPending = true;
				}
			}

			// Runs for any selection, including the prompt row and the spinner's first layout, so
			// the error mark clears even before the user picks a value.
			tvHeightSpinnerLabel.setError(null);
			tvHeightSpinnerLabel.setTextColor(Color.BLACK);
			break;
		case R.id.dating_education_spinner:
			if (!isRegistered && eduConfigPending) {
				if (spinnerEdu.getTag() == null) {
					spinnerEdu.setTag(true);
					Map<String, String> event = new HashMap<>();
					event.put("question", "Education level");
					Localytics.tagEvent("Reg Config", event);
					eduConfigPending = true;
				}
			}
			tvEduSpinnerLabel.setError(null);
			tvEduSpinnerLabel.setTextColor(Color.BLACK);
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	private boolean eduConfigPending = false;


	/**
	 * pos is the checked child's index. For each group, the first answer from an unregistered user
	 * tags one "Reg Config" event, using the label's tag as the marker. Every case bolds its
	 * label, and the end of the method clears its error.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// When a group is cleared, checkedId is -1 and pos becomes -1.
		int pos = group.indexOfChild(rootView.findViewById(checkedId));
		Map<String, String> event = new HashMap<>();
		TextView label = null;
		int id = group.getId();
		switch (id) {
		case R.id.rgTakeSpouseReligion:
			Log.e("tracker", "religion");
			if (!isRegistered)
				if (tvTakeSpouseReligionLabel.getTag() == null) {
					tvTakeSpouseReligionLabel.setTag(true);
					event.clear();
					event.put("question", "Take Spouse religion");
					Localytics.tagEvent("Reg Config", event);
				}
			label = tvTakeSpouseReligionLabel;
			// Uses the gender-picked text so the bold label keeps the wording set up in
			// onCreateView.
			label.setText(formatBoldLabel(religionLabelResId));
			break;
		case R.id.rgLiveWith:
			Log.e("tracker", "live with");
			if (!isRegistered) {
				if (tvLiveWithLabel.getTag() == null) {
					tvLiveWithLabel.setTag(true);
					event.clear();
					event.put("question", "Live with");
					Localytics.tagEvent("Reg Config", event);
				}
			}
			label = tvLiveWithLabel;
			label.setText(formatBoldLabel(R.string.dating_live_with));
			break;
		case R.id.rgFinances:
			if (!isRegistered) {
				if (tvFinancesLabel.getTag() == null) {
					Log.e("tracker", "Fin pos");
					tvFinancesLabel.setTag(true);
					event.clear();
					event.put("question", "Financial position");
					Localytics.tagEvent("Reg Config", event);
				}
			}
			label = tvFinancesLabel;
			label.setText(formatBoldLabel(R.string.dating_finances));
			break;
		case R.id.rgMoveOut:
			if (!isRegistered) {
				if (tvMoveOutLabel.getTag() == null) {
					Log.e("tracker", "Are you ready to move after marriage");
					tvMoveOutLabel.setTag(true);
					event.clear();
					event.put("question", "Are you ready to move after marriage?");
					Localytics.tagEvent("Reg Config", event);
				}
			}
			label = tvMoveOutLabel;
			label.setText(formatBoldLabel(R.string.dating_move_out));
			break;

		case R.id.rgNumberOfChildren:
			if (!isRegistered) {
				if (tvChildrenLabel.getTag() == null) {
					tvChildrenLabel.setTag(true);
					Log.e("tracker", "Do you have children");
					event.clear();
					event.put("question", "Do you have your own children");
					Localytics.tagEvent("Reg Config", event);
				}
			}
			label = tvChildrenLabel;
			label.setText(formatBoldLabel(R.string.dating_children));
			break;
		case R.id.rgCurrentMarriage:
			if (!isRegistered) {
				if (tvCurrentMarriage.getTag() == null) {
					Log.e("tracker", "married");
					tvCurrentMarriage.setTag(true);
					event.clear();
					event.put("question", "Are you married right now");
					Localytics.tagEvent("Reg Config", event);
				}
			}
			label = tvCurrentMarriage;
			label.setText(formatBoldLabel(R.string.dating_current_marriage));

			// Child 1 shows the previous-marriage block. Any other position, including 0, asks for
			// confirmation and hides the block.
			if (pos == 1)
				llWasInMarriage.setVisibility(View.VISIBLE);
			else {
				showConfirmationDialog();
				llWasInMarriage.setVisibility(View.GONE);
			}
			break;
		case R.id.rgMarriageBefore:
			if (!isRegistered) {
				if (tvWasInMarriageLabel.getTag() == null) {
					tvWasInMarriageLabel.setTag(true);
					event.clear();
					event.put("question", "Have you been married before");
					Localytics.tagEvent("Reg Config", event);
				}
			}
			label = tvWasInMarriageLabel;
			label.setText(formatBoldLabel(R.string.dating_marriage_before));
			break;

		case R.id.rgReadyToBeSecond:
			if (!isRegistered) {
				if (tvReadyToBeSecondLabel.getTag() == null) {
					tvReadyToBeSecondLabel.setTag(true);
					event.clear();
					event.put("question", "Do you consider the proposals to become the second wife");
					Localytics.tagEvent("Reg Config", event);

				}
			}
			label = tvReadyToBeSecondLabel;
			label.setText(formatBoldLabel(R.string.ready_to_be_second));
			// The first two options, and a cleared group, open the confirmation dialog; child 2
			// does not.
			if (pos != 2)
				showConfirmationDialog();
			break;
		}
		if (label != null) {
			label.setError(null);
			label.setTextColor(Color.BLACK);
		}
	}

	/**
	 * Both buttons forward the answer, true or false, to the host along with this fragment.
	 * Closing the dialog without a button sends nothing.
	 */
	private void showConfirmationDialog() {
		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.m_and_f_marriage_title)
				.setMessage(R.string.m_and_f_marriage_message)
				.setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mListener.onM_n_F_marriageDialogCallback(true,DatingFormFragment.this);
							}
						})
				.setNegativeButton(getString(R.string.no),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mListener.onM_n_F_marriageDialogCallback(false,DatingFormFragment.this);
							}
						}).show();
	}

	/**
	 * The host activity must implement this. onFirstFormComplete receives the user after a clean
	 * save; the other method receives the confirmation dialog's answer.
	 */
	public static interface OnFirstFormCompleteListener {
		public void onFirstFormComplete(ParseObject currentUser, DatingFormFragment caller);

		public void onM_n_F_marriageDialogCallback(boolean b, DatingFormFragment datingFormFragment);
	}

	private ArrayList<String> getEducationOptions() {
		// Builds a new list from the string array each call. saveForm stores the selected position
		// in it, and treats position 0 as no choice.
		return new ArrayList<>(Arrays.asList(getResources().getStringArray(
				R.array.education_options)));
	}

}
