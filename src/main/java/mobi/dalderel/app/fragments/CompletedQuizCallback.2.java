package mobi.dalderel.app.fragments;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

import mobi.dalderel.app.model.CompletedQuiz;

/**
 * Applies the user's saved results, then always builds the list, whether or not any results were
 * found.
 */
class CompletedQuizCallback implements FindCallback<CompletedQuiz> {
    final TestListFragment fragment;

    CompletedQuizCallback(TestListFragment f) {
        this.fragment = f;
    }

    @Override
    public void done(List<CompletedQuiz> list, ParseException e) {
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            // Results are taken only when exactly one record matches; none or several leave the
            // current results untouched.
            if (list != null && list.size() == 1) {
                fragment.completedQuiz = list.get(0);
                try {
                    fragment.testResults = fragment.completedQuiz.geTestResults();
                } catch (ParseException e2) {
                    e2.printStackTrace();
                }
            }
            // Runs even when the query failed, so the quiz list still appears without results.
            fragment.setupAdapter();
        }
    }
}
