/*
 * Turns the count of same-gender Rating rows with more points into a 1-based place, stored on
 * MainActivity and shown in the label. For example, 4 higher rows give place 5.
 */
package mobi.dalderel.app.fragments;

import com.parse.CountCallback;
import com.parse.ParseException;

import mobi.dalderel.app.R;
import mobi.dalderel.app.activity.MainActivity;

class RatingRankCallback implements CountCallback {

    final RatingFindCallback owner;

    RatingRankCallback(RatingFindCallback owner) {
        this.owner = owner;
    }

    @Override
    public void done(int i, ParseException e)
    {
        // Home may have been left while the count ran.
        if (owner.fragment.getActivity() == null)
        {
            return;
        }
        if (e == null)
        {

            ((MainActivity)owner.fragment.getActivity()).position = i + 1;
            owner.fragment.tvRating.setText(String.format(owner.fragment.getString(R.string.dating_rating_place), i + 1));
        }
        else
        {
            // The smaller text size is set only on the no-place paths and is not restored on
            // success, so it stays until the view is recreated.
            owner.fragment.tvRating.setTextSize(14.0f);
            owner.fragment.tvRating.setText(R.string.dating_no_rating_place);
        }
    }
}
