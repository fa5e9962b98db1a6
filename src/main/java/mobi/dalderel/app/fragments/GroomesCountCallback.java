/*
 * Shows the count of Rating rows with gender 1 that MainFragment.countRating asks for. It makes
 * the label visible first and falls back to "0" when the count fails.
 */
package mobi.dalderel.app.fragments;

import android.view.View;

import com.parse.CountCallback;
import com.parse.ParseException;

class GroomesCountCallback implements CountCallback {

    final MainFragment fragment;

    GroomesCountCallback(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void done(int i, ParseException e)
    {
        fragment.tvGroomesRating.setVisibility(View.VISIBLE);
        if (e == null)
        {
            fragment.tvGroomesRating.setText(i + "");
        }
        else
        {
            fragment.tvGroomesRating.setText("0");
        }
    }
}
