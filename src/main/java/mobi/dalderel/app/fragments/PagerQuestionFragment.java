/*
 * Shows one pager page with a single text answer, prefilled from the arguments, and reports that
 * answer to the host activity keyed by questionKey. The answer is reported on every pause. Tapping
 * the next menu item also reports it and then calls the no-argument onInfoFilled so the host can
 * advance. The host must implement OnQuestionAnsweredListener, which onAttach checks with a cast.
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
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import mobi.dalderel.app.R;

public class PagerQuestionFragment extends Fragment {


    private String title;
    private String questionKey;
    private String currentValue;
    private String hint;
    private OnQuestionAnsweredListener answeredListener;

    @InjectView(R.id.toolbar_title)
    TextView tvTitle;
    @InjectView(R.id.et_answer)
    EditText etAnswer;

    /**
     * questionKey is the key the answer is reported under; currentValue prefills the
     * field and hint is its placeholder.
     */
    public static PagerQuestionFragment newInstance(String title, String questionKey,String currentValue,String hint) {
        PagerQuestionFragment fragment = new PagerQuestionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, title);
        args.putString(ARG_PARAM2, questionKey);
        args.putString(CURRENT_VALUE,currentValue);
        args.putString(HINT,hint);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Bundle keys shared by newInstance and onCreate; a value is lost if the two sides use
     * different keys.
     */
    private static final String HINT = "hint";
    private static final String CURRENT_VALUE = "current_value";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public PagerQuestionFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle args = getArguments();
            title = args.getString(ARG_PARAM1);
            questionKey = args.getString(ARG_PARAM2);
            currentValue = args.getString(CURRENT_VALUE);
            hint = args.getString(HINT);

        }
        // Required for onCreateOptionsMenu to run and add the next item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pager_question, container, false);
        ButterKnife.inject(this, view);
        tvTitle.setText(title);
        // A null hint simply shows no placeholder.
        etAnswer.setHint(hint);
        // A null or empty currentValue leaves the field empty so the hint stays visible.
        if(!TextUtils.isEmpty(currentValue)){
            etAnswer.setText(currentValue);
        }
        return view;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing removes items contributed elsewhere, leaving only menu_add for this page.
        menu.clear();
        inflater.inflate(R.menu.menu_add,menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.pager_next:
                // Hands the answer over before the host moves on or saves: the last pages are
                // not paused before the save.
                answeredListener.onInfoFilled(questionKey, etAnswer.getText().toString());
                answeredListener.onInfoFilled();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result ;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host without the interface fails here, at attach time, instead of at the first
            // answer.
            answeredListener = (OnQuestionAnsweredListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }

    }

    /**
     * The two-argument method stores an answer under its key; the no-argument one signals that the
     * user asked to move on.
     */
    public interface OnQuestionAnsweredListener {
        void onInfoFilled(String questionKey, String value);
        void onInfoFilled();
    }
    @Override
    public void onPause() {
        super.onPause();
            // A cleared field is still reported as "" rather than skipped, so the host always
            // receives a value for this key on each pause.
            if(!TextUtils.isEmpty(etAnswer.getText())){
                answeredListener.onInfoFilled(questionKey,etAnswer.getText().toString());
            }else{
                answeredListener.onInfoFilled(questionKey,"");
            }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


}
