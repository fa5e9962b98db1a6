/*
 * Reads the current user's Rating row and shows a place or the no-place text. With positive points
 * it stores them on MainActivity and counts same-gender rows with strictly more points, which
 * RatingRankCallback turns into the place.
 */
package mobi.dalderel.app.fragments;

import android.util.Log;
import android.view.View;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.List;

import mobi.dalderel.app.R;
import mobi.dalderel.app.activity.MainActivity;

class RatingFindCallback implements FindCallback<ParseObject> {

    final MainFragment fragment;

    RatingFindCallback(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void done(List<ParseObject> ratingItems, ParseException e)
    {
        // Nothing to show once home has been left while the query ran.
        if (e == null && fragment.getActivity() != null)
        {
            if(ratingItems.size()>0)
            {
                // Only the first row is used if several exist, and zero or negative points count
                // as unranked.
                if(ratingItems.get(0).getInt("points") > 0)
                {
                    Log.e("tag",""+ratingItems.get(0).getInt("points"));
                    ((MainActivity)fragment.getActivity()).points = ratingItems.get(0).getInt("points");

                    ParseQuery<ParseObject> positionQuery = ParseQuery.getQuery("Rating");
                    positionQuery.whereGreaterThan("points", ratingItems.get(0).getInt("points"));
                    // The rank is taken among users of the current user's gender only.
                    positionQuery.whereEqualTo("gender",ParseUser.getCurrentUser().getInt("gender"));
                    positionQuery.countInBackground(new RatingRankCallback(this));
                }
                else
                {
                    fragment.tvRating.setTextSize(14.0f);
                    fragment.tvRating.setText(R.string.dating_no_rating_place);
                }
            }
            else
            {
                fragment.tvRating.setTextSize(14.0f);
                fragment.tvRating.setText(R.string.dating_no_rating_place);
            }
            // The label is shown at once, before the rank count returns, so with positive points
            // it keeps its previous text until RatingRankCallback writes.
            fragment.tvRating.setVisibility(View.VISIBLE);
        }
    }
}
