/*
 * Shows the count of Rating rows with gender 2 that MainFragment.countRating asks for. It makes
 * the label visible first and falls back to "0" when the count fails.
 */
package mobi.dalderel.app.fragments;

import android.view.View;

import com.parse.CountCallback;
import com.parse.ParseException;

class BridesCountCallback implements CountCallback {

    final MainFragment fragment;

    BridesCountCallback(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void done(int i, ParseException e)
    {
        fragment.tvBridesRating.setVisibility(View.VISIBLE);
        if (e == null)
        {
            fragment.tvBridesRating.setText(i + "");
        }
        else
        {
            fragment.tvBridesRating.setText("0");
        }
    }
}
