/*
 * One page of a pager that asks a single question through a spinner, optionally with a free-text
 * answer. The two factories store the title, the choices, the preselected index and the host's key
 * in the arguments, and onCreate reads them back. On pause, the chosen index, plus the typed text
 * on the text variant, goes to the host through the listener interface. The save item makes a
 * separate no-argument call.
 */
package mobi.dalderel.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.parse.ParseUser;

import java.util.ArrayList;

import mobi.dalderel.app.R;
import mobi.dalderel.app.adapter.SpinnerAdapter;

public class SpinnerPagerFragment extends Fragment {


    /**
     * This is the host activity. It is set in onAttach and cleared in onDetach, so it is available
     * from onPause, which runs before onDetach.
     */
    private OnSpinnerItemSelectedListener listener;
    private String title;
    private String hint;
    private String argsKey;
    private ArrayList<String> items;
    private boolean hasSpeciality;
    private int selection;
    private String speciality;

    /**
     * Plain variant: hasSpec is false, so no text field is shown and onPause reports only the key
     * and the index.
     */
    public static SpinnerPagerFragment newInstance(String title, String argsKey, ArrayList<String> items, int selection) {
        SpinnerPagerFragment fragment = new SpinnerPagerFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("data",items);
        args.putString("title", title);
        args.putString("bundle_args", argsKey);
        args.putBoolean("hasSpec",false);
        args.putInt("selection",selection);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Text variant: hasSpec is true, and the hint labels the text field. speciality is also
     * stored, but onCreateView pre-fills the field from the user's branch.
     */
    public static SpinnerPagerFragment newInstance(String title, String argsKey, ArrayList<String> items,String speciality, int selection,String hint) {
        SpinnerPagerFragment fragment = new SpinnerPagerFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("data", items);
        args.putString("title", title);
        args.putString("bundle_args", argsKey);
        args.putString("speciality",speciality);
        args.putBoolean("hasSpec", true);
        args.putInt("selection",selection);
        args.putString("hint",hint);
        fragment.setArguments(args);
        return fragment;
    }
    public SpinnerPagerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        // hasSpeciality stays false when there are no arguments, so args is read below only when
        // it is non-null.
        if (getArguments() != null) {
            title = args.getString("title");
            argsKey = args.getString("bundle_args");
            items = args.getStringArrayList("data");
            hasSpeciality = args.getBoolean("hasSpec");
            selection = args.getInt("selection");
        }
        if (hasSpeciality) {
            speciality = args.getString("speciality");
            hint = args.getString("hint");
        }
    }

    @InjectView(R.id.spinner_data)
    Spinner spinnerData;

    @InjectView(R.id.tv_title)
    TextView tvTitle;

    @InjectView(R.id.et_answer)
    EditText etAnswer;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_spinner_pager, container, false);
        ButterKnife.inject(this, v);
        tvTitle.setText(title);
        if (hasSpeciality) {
            etAnswer.setVisibility(View.VISIBLE);
            etAnswer.setHint(hint);
            // The field starts with the current user's branch value when that value is non-empty;
            // otherwise it shows the hint.
            String etString = ParseUser.getCurrentUser().getString("branch");
            if (!TextUtils.isEmpty(etString)) {
                etAnswer.setText(etString);
            }
        }
        setupSpinner();
        return  v;
    }

    private void setupSpinner() {
        SpinnerAdapter adapter = new SpinnerAdapter(getActivity(),items,android.R.color.white,true,SpinnerAdapter.USUAL);
        spinnerData.setAdapter(adapter);
        // The saved index is applied after the adapter is set, so it refers to the items list.
        spinnerData.setSelection(selection);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first leaves only the save menu's items while this page has the menu.
        menu.clear();
        inflater.inflate(R.menu.save_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                // Uses the no-argument callback. The page's values are sent separately, from
                // onPause.
                listener.onSpinnerItemSelected();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host does not implement the interface, the error is printed and listener
            // stays null. onPause and the save item call it without a check, so the host must
            // implement it.
            listener = (OnSpinnerItemSelectedListener) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // getSelectedItemPosition gives -1 when the spinner has no selection.
        if (!hasSpeciality)
        listener.onSpinnerItemSelected(argsKey,spinnerData.getSelectedItemPosition());
        else {
            // An empty text field is reported as "" rather than passed through.
            if (TextUtils.isEmpty(etAnswer.getText())) {
                listener.onSpinnerItemSelected(argsKey, spinnerData.getSelectedItemPosition(), "");
            }
            else listener.onSpinnerItemSelected(argsKey, spinnerData.getSelectedItemPosition(), etAnswer.getText().toString());

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Callbacks a host must implement: save, a plain page's index, and index plus text.
     */
    public interface OnSpinnerItemSelectedListener {

        void onSpinnerItemSelected();
        void onSpinnerItemSelected(String argsKey, int position);
        void onSpinnerItemSelected(String argsKey, int position, String speciality);
    }
}
