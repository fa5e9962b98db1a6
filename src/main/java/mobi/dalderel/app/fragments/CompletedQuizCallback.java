package mobi.dalderel.app.fragments;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.List;

import mobi.dalderel.app.model.CompletedQuiz;
import mobi.dalderel.app.model.TestResult;

class CompletedQuizCallback implements FindCallback<CompletedQuiz> {

    final MainFragment fragment;

    CompletedQuizCallback(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void done(List<CompletedQuiz> completedQuiz, ParseException e)
    {
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing())
        {
            if (completedQuiz != null)
            {
                // Only exactly one CompletedQuiz row is used; zero or several leave the count and
                // label unchanged.
                if (completedQuiz.size() == 1)
                {
                    CompletedQuiz quiz = completedQuiz.get(0);
                    try
                    {
                        // The counter is reset before counting because onCreateView and onResume
                        // both reload it, and counts would otherwise add up.
                        fragment.finishedTestCount = 0;
                        for (TestResult tr : quiz.geTestResults().values())
                        {
                            if (tr.isFinished())
                            {
                                fragment.finishedTestCount++;
                            }
                        }

                        // Total quizzes come from the QuizHeader row count, which fills the second
                        // number in the score text.
                        ParseQuery query = ParseQuery.getQuery("QuizHeader");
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
}
