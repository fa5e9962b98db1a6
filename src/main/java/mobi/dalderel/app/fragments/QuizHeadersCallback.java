/*
 * Receives the result of the background quiz-header query for TestListFragment. On success it
 * stores the list in the fragment and then starts the completed-quiz load. On error it shows the
 * message as an alert crouton.
 */
package mobi.dalderel.app.fragments;

import com.parse.FindCallback;
import com.parse.ParseException;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.List;

import mobi.dalderel.app.model.QuizHeader;

class QuizHeadersCallback implements FindCallback<QuizHeader> {
    final TestListFragment fragment;

    QuizHeadersCallback(TestListFragment f) {
        this.fragment = f;
    }

    @Override
    public void done(List<QuizHeader> list, ParseException e) {
        // Results that arrive after the activity is gone or finishing are dropped, so no UI is
        // touched.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            if (e == null) {
                fragment.quizHeaders = list;
                fragment.loadCompletedQuiz();
            } else if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                Crouton.showText(fragment.getActivity(),e.getLocalizedMessage(), Style.ALERT);
            }
        }
    }
}
