/*
 * Turns the loaded match users into Matching objects paired with their scores, shows them on
 * MainFragment and starts the countdown to the next daily refresh. It reaches the fragment through
 * the MatchingJobCallback that created it.
 */
package mobi.dalderel.app.fragments;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobi.dalderel.app.model.Matching;

class MatchingUsersCallback implements FindCallback<ParseUser> {

    final MatchingJobCallback owner;

    final HashMap scores;

    MatchingUsersCallback(MatchingJobCallback owner, HashMap scores) {
        this.owner = owner;
        this.scores = scores;
    }

    @Override
    public void done(List<ParseUser> parseUsers, ParseException e)
    {
        if (owner.fragment.getActivity() != null && !owner.fragment.getActivity().isFinishing())
        {
            if (e == null)
            {
                // A new list replaces the old one, so each load shows only this batch.
                owner.fragment.matchings = new ArrayList<Matching>();
                for (final ParseUser u : parseUsers)
                {
                    // Scores are keyed by object id; an id missing from the map would give a null
                    // Integer here.
                    Matching m = new Matching(u, (Integer) scores.get(u.getObjectId()));
                    owner.fragment.matchings.add(m);
                }

                owner.fragment.setMatchingView();

                // Start the countdown to the next daily matching refresh
                owner.fragment.scheduleRefresh();
            }
            else
            {
                e.printStackTrace();
            }
        }
    }
}
