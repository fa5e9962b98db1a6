/*
 * Handles the current user's CompletedQuiz query for one of two screens, chosen by which
 * constructor was used; the other field stays null. For MainFragment it counts the finished
 * TestResult entries into finishedTestCount, then counts QuizHeader rows and hands over to
 * QuizCountCallback, which renders both numbers. For TestListFragment it stores the quiz and its
 * results and builds the list adapter.
 */
package mobi.dalderel.app.fragments;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.List;

import mobi.dalderel.app.model.CompletedQuiz;
import mobi.dalderel.app.model.TestResult;

class CompletedQuizCallback implements FindCallback<CompletedQuiz> {

    final MainFragment fragment;
    /** Set instead of fragment when the quiz list asks; done then takes the list's path. */
    final TestListFragment testListFragment;

    CompletedQuizCallback(MainFragment fragment) {
        this.fragment = fragment;
        this.testListFragment = null;
    }

    CompletedQuizCallback(TestListFragment f) {
        this.fragment = null;
        this.testListFragment = f;
    }

    @Override
    public void done(List<CompletedQuiz> completedQuiz, ParseException e)
    {
        // The list path is checked first because fragment is null in that mode.
        if (testListFragment != null) {
            doneForTestList(completedQuiz);
            return;
        }
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing())
        {
            if (completedQuiz != null)
            {
                // Only a single record is used, and e is not inspected, so a null, empty or
                // multi-entry result leaves the test count label with its previous text.
                if (completedQuiz.size() == 1)
                {
                    CompletedQuiz quiz = completedQuiz.get(0);
                    try
                    {
                        // Reset before counting so a reload on resume recounts from zero instead
                        // of adding to the last total.
                        fragment.finishedTestCount = 0;
                        for (TestResult tr : quiz.getTestResults().values())
                        {
                            if (tr.isFinished())
                            {
                                fragment.finishedTestCount++;
                            }
                        }

                        ParseQuery query = ParseQuery.getQuery("QuizHeader");
                        // The new callback keeps this object so QuizCountCallback can reach
                        // fragment and its finishedTestCount.
                        query.countInBackground(new QuizCountCallback(this));
                    }
                    catch (ParseException e1)
                    {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }

    private void doneForTestList(List<CompletedQuiz> list) {
        if (testListFragment.getActivity() != null && !testListFragment.getActivity().isFinishing()) {
            if (list != null && list.size() == 1) {
                testListFragment.completedQuiz = list.get(0);
                try {
                    testListFragment.testResults = testListFragment.completedQuiz.getTestResults();
                } catch (ParseException e2) {
                    e2.printStackTrace();
                }
            }
            // Runs whenever the activity is alive, even with no usable record, so the adapter is
            // built from whatever completedQuiz and testResults already hold.
            testListFragment.setupAdapter();
        }
    }
}
