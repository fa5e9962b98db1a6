/*
 * Finishes the fragment's setup once the user fetch returns. It reads gender, hides one gender
 * block, runs the matching restore, then restoreCommonAnswers, and last bindListeners. The
 * fragment needs this order because the common restore reads label resources the gender restore
 * sets. A fetch error leaves the form as inflated, with no listeners.
 */
package mobi.dalderel.app.fragments;

import android.view.View;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

/**
 * Here we check user's gender, then we restore his/her answers
 */
class FetchUserCallback implements GetCallback<ParseObject> {

    final DatingFormSecondFragment fragment;

    FetchUserCallback(DatingFormSecondFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void done(ParseObject object, ParseException e) {
        // Skips all view work when the fragment is detached or its activity is closing.
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }
        if (e == null) {
            // odczytuj płeć
            fragment.gender = object.getInt("gender");

            // jak płeć to otwórz blok
            if (fragment.gender == 1) {
                fragment.llWomenBlock.setVisibility(View.GONE);
                fragment.tvSpouseHeightInfo.setText("Рост супруги");

                // przywracamy zapisane odpowiedzi
                fragment.restoreWomenAnswers();
            } else {
                fragment.llMenBlock.setVisibility(View.GONE);
                fragment.tvSpouseHeightInfo.setText("Рост супруга");
                fragment.restoreMenAnswers();
            }

            // wspolne opisy
            fragment.restoreCommonAnswers();

            // set listeners
            fragment.bindListeners();
        }
    }
}
