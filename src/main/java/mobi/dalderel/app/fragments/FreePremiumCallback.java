/*
 * Applies the isEnabled flag of one Configs object to Prefs: a load error or a false flag stores
 * false, and a true flag stores true and relabels the extended search button.
 */
package mobi.dalderel.app.fragments;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import mobi.dalderel.app.R;

class FreePremiumCallback implements GetCallback<ParseObject> {

    final MainFragment fragment;

    FreePremiumCallback(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void done(ParseObject object, ParseException e)
    {

        if (e != null)
        {
            fragment.prefs.setFreePremium(false);
        }
        else
        {
            if (object.getBoolean("isEnabled"))
            {
                fragment.prefs.setFreePremium(true);
                // The label is only switched to the free text; a false result does not set it
                // back.
                fragment.btnExtendedSearch.setText(R.string.search_extended_system_free);
            }
            else
                fragment.prefs.setFreePremium(false);
        }
    }
}
