/*
 * Shows one quiz question with its answer variants and reports the chosen variant's score to the
 * host activity. newInstance stores the QuestionData in the arguments, and onCreate reads it back.
 * onCreateView builds a ListView whose header row holds the question text and optional photo,
 * followed by the variants. Tapping a variant calls onQuestionAnswered on the activity; onAttach
 * requires the activity to implement the interface, and onDetach releases it.
 */
package mobi.dalderel.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseException;
import com.squareup.picasso.Picasso;

import java.util.List;

import mobi.dalderel.app.R;
import mobi.dalderel.app.adapter.QuizVariantsAdapter;
import mobi.dalderel.app.model.QuestionData;
import mobi.dalderel.app.model.Variant;

public class TestQuizFragment extends Fragment implements AdapterView.OnItemClickListener {
    private OnQuizItemAnsweredListener listener;

    private QuestionData question;
    private ListView listView;
    private QuizVariantsAdapter variantsAdapter;

    public static TestQuizFragment newInstance(QuestionData params) {
        TestQuizFragment fragment = new TestQuizFragment();
        Bundle args = new Bundle();
        // The question is kept in the arguments Bundle, so the framework can restore it when it
        // recreates the fragment.
        args.putSerializable("args.question.data", params);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, question stays null.
            question = (QuestionData) getArguments().getSerializable("args.question.data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_test_quiz, container, false);
        // The ListView must be bound before showQuestion, which fills it.
        bindListView(view);
        showQuestion();

        return view;
    }

    private void bindListView(View view) {
        listView = (ListView) view.findViewById(R.id.variants_list_view);
    }

    private void showQuestion() {
        try {
            // getVariants can throw ParseException. The catch at the end then skips all the
            // remaining header and adapter setup.
            List<Variant> variants = question.getVariants();
            variantsAdapter = new QuizVariantsAdapter(getActivity(), variants);

            View header = View.inflate(getActivity(), R.layout.fragment_test_quiz_header, null);
            TextView textView = (TextView) header.findViewById(R.id.textView);
            ImageView imageView = (ImageView) header.findViewById(R.id.imageView);
            // The header is made non-clickable and non-focusable so it does not act like an answer
            // row; onItemClick still ignores position 0.
            header.setClickable(false);
            header.setFocusable(false);
            
            if (listView.getHeaderViewsCount() != 0) {
                listView.removeView(header);
            }
            
            // The header is added before setAdapter, which older Android versions require for
            // header views.
            listView.addHeaderView(header);
            listView.setAdapter(variantsAdapter);
            textView.setText(question.getQuestion());
            // The photo is optional; Picasso loads the URL asynchronously into the header image.
            if (question.getPhoto() != null)
                Picasso.with(getActivity()).load(question.getPhoto().getUrl()).into(imageView);
            listView.setOnItemClickListener(this);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast enforces the callback contract, and a failure is rethrown with a message
            // naming the activity.
            listener = (OnQuizItemAnsweredListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnQuizItemAnsweredListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the activity after detaching.
        listener = null;
    }

    /**
     * Subtracts the header from the list position to find the variant (for example, position 3
     * maps to variant index 2) and passes that variant's bal to the listener.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the question header
        if (position != 0)
            listener.onQuestionAnswered(variantsAdapter.getItem(position - 1).getBal());
    }

    /**
     * Implemented by the host activity, which receives the bal score of each chosen variant.
     */
    public interface OnQuizItemAnsweredListener {
        void onQuestionAnswered(int bal);
    }
}
