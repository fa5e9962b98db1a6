/*
 * Lists quizzes for the device language and opens one in TestActivity. Loading runs as a chain:
 * onCreateView starts the quiz-header query, and QuizHeadersCallback stores quizHeaders and calls
 * loadCompletedQuiz, whose result goes to CompletedQuizCallback. setupAdapter builds the list from
 * quizHeaders and testResults, which openTest also sends on. When TestActivity returns RESULT_OK,
 * the completed quiz is queried again. onResume and onPause open and close a Localytics session.
 */
package mobi.dalderel.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.localytics.android.Localytics;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import mobi.dalderel.app.R;
import mobi.dalderel.app.activity.TestActivity;
import mobi.dalderel.app.adapter.TestListAdapter;
import mobi.dalderel.app.model.CompletedQuiz;
import mobi.dalderel.app.model.QuizHeader;
import mobi.dalderel.app.model.TestResult;

public class TestListFragment extends Fragment {
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    public static final int TEST_ACTIVITY_RESULT = 1;

    private RecyclerView recyclerView;
    /**
     * Package-visible so QuizClickListener can look rows up; it stays null until setupAdapter
     * runs.
     */
    TestListAdapter adapter;
    /**
     * Starts empty; the same map is given to the adapter and sent to TestActivity as an extra.
     */
    HashMap<String, TestResult> testResults = new HashMap<>();
    CompletedQuiz completedQuiz;
    List<QuizHeader> quizHeaders;

    public static TestListFragment newInstance() {
        TestListFragment fragment = new TestListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tests, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ParseQuery<QuizHeader> query = QuizHeader.getQuery();

        Log.e("tag", Locale.getDefault().getLanguage());
        // Any language code containing "ru" selects Russian quizzes, and every other language
        // falls back to English (for example, "de" becomes "en").
        query.whereEqualTo("language", Locale.getDefault().getLanguage().contains("ru")? "ru" : "en");
        // Newest quizzes come first, so row positions follow creation time in reverse.
        query.orderByDescending("createdAt");
        query.findInBackground(new QuizHeadersCallback(this));
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TestListFragment.TEST_ACTIVITY_RESULT && resultCode == Activity.RESULT_OK) {
            loadCompletedQuiz();
        }
    }

    final void setupAdapter() {
        // quizHeaders must already be set. Each call builds a new adapter that replaces the
        // previous one.
        this.adapter = new TestListAdapter(getActivity(), this.quizHeaders, this.testResults, new QuizClickListener(this));
        this.recyclerView.setAdapter(this.adapter);
    }

    final void loadCompletedQuiz() {
        ParseQuery<CompletedQuiz> query = CompletedQuiz.getQuery();
        // Limits the query to records whose userId is the logged-in user's object id; a current
        // user must exist.
        query.whereEqualTo("userId", ParseUser.getCurrentUser().getObjectId());
        query.findInBackground(new CompletedQuizCallback(this));
    }

    final void openTest(String questionId, int pos) {
        Intent intent = new Intent(getActivity(), TestActivity.class);
        intent.putExtra("extra.quiz.header", questionId);
        intent.putExtra("extra.quiz.results", this.testResults);
        intent.putExtra("position", pos);
        // The completed-quiz id is added only when a record has been loaded and already has an
        // object id.
        if (this.completedQuiz != null && this.completedQuiz.getObjectId() != null) {
            intent.putExtra("extra.quiz.completed_quiz_id", this.completedQuiz.getObjectId());
        }
        startActivityForResult(intent, TEST_ACTIVITY_RESULT);
    }

    @Override
    public void onResume() {
        super.onResume();
        Localytics.openSession();
        Localytics.tagScreen("Tests");
        // upload sends the queued session and screen events right away instead of waiting for a
        // later batch.
        Localytics.upload();
    }

    @Override
    public void onPause() {
        super.onPause();
        Localytics.closeSession();
        Localytics.upload();
    }
}
