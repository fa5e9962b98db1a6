/*
 * Writes the finished-of-total test progress once the QuizHeader count arrives, using the
 * finishedTestCount set by CompletedQuizCallback.
 */
package mobi.dalderel.app.fragments;

import com.parse.CountCallback;
import com.parse.ParseException;

import mobi.dalderel.app.R;

class QuizCountCallback implements CountCallback {

    final CompletedQuizCallback owner;

    QuizCountCallback(CompletedQuizCallback owner) {
        this.owner = owner;
    }

    @Override
    public void done(int i, ParseException parseException)
    {
        // Home may have been left while the count ran.
        if (owner.fragment.getActivity() == null)
        {
            return;
        }
        // The format string takes the finished count, then the total, for example 2 finished of 5
        // headers. The error is not checked, so i is used as delivered.
        owner.fragment.tvTestCount.setText(String.format(
                owner.fragment.getString(R.string.dating_test_score),
                owner.fragment.finishedTestCount, i));

        // With no finished test the rating label gets the no-place text. RatingFindCallback and
        // RatingRankCallback also write tvRating, so whichever finishes last decides what it
        // shows.
        if (owner.fragment.finishedTestCount == 0)
        {
            owner.fragment.tvRating.setTextSize(14.0f);
            owner.fragment.tvRating.setText(R.string.dating_no_rating_place);
        }
    }
}
