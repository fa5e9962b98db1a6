/*
 * Receives the matchingJob cloud result, a map from user id to score, and loads the matching
 * users. It builds one objectId query per id and joins them into an OR query that includes city
 * and nationality. That query's results go to MatchingUsersCallback together with the score map.
 */
package mobi.dalderel.app.fragments;

import android.util.Log;

import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class MatchingJobCallback implements FunctionCallback<Object> {

    final MainFragment fragment;

    MatchingJobCallback(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void done(Object result, ParseException e)
    {
        // The result is cast to a map from user id to score without any type check.
        handleMatchResult((HashMap<String, Integer>) result, e);
    }

    public void handleMatchResult(final HashMap<String, Integer> scores, ParseException e)
    {
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing())
        {
            // Logs the current skip offset for each result that arrives while the activity is
            // alive.
            Log.e("tag", "" + fragment.getSkip());
            if (e == null)
            {
                // An empty map starts no query, so the shown matches stay as they were and no
                // refresh timer is scheduled.
                if (scores.size() > 0)
                {
                    List<String> ids = new ArrayList<String>();
                    for (String key : scores.keySet())
                    {
                        ids.add(key);
                    }

                    // One equality query per id, because the OR query returns users matching any
                    // of them; the order of the results is not tied to the map's order.
                    List<ParseQuery<ParseUser>> queries = new ArrayList<ParseQuery<ParseUser>>();
                    for (int i = 0; i < ids.size(); i++)
                    {
                        ParseQuery<ParseUser> query = ParseUser.getQuery();
                        query.whereEqualTo("objectId", ids.get(i));
                        queries.add(query);
                    }
                    ParseQuery<ParseUser> query = ParseQuery.or(queries);
                    query.include("city_id");
                    query.include("nationality_id");
                    query.findInBackground(new MatchingUsersCallback(this, scores));

                }
            }
            else
            {
                e.printStackTrace();
            }
        }
    }
}
