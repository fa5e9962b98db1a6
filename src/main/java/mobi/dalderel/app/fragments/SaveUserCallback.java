/*
 * Completes the save started in saveAnswers. On success it closes the shared static progress
 * dialog, tags the stage 2 Reg Config event for users not yet registered, and calls the activity's
 * onSecondDateFormCompleted. On failure it closes the dialog and shows an error alert with a close
 * button.
 */
package mobi.dalderel.app.fragments;

import android.app.AlertDialog;

import com.localytics.android.Localytics;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.HashMap;
import java.util.Map;

import mobi.dalderel.app.R;

/**
 * Po zapisaniu odpowiedzi zamyka dialog i powiadamia listener
 */
class SaveUserCallback implements SaveCallback {

    final DatingFormSecondFragment fragment;

    SaveUserCallback (DatingFormSecondFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void done(ParseException e) {
        // Returns early when the fragment has no activity or the activity is finishing, since both
        // dialogs below need a live activity.
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }
        if (e == null) {
            // zamykamy progress dialog
            if (DatingFormSecondFragment.progressDialog != null && DatingFormSecondFragment.progressDialog.isShowing()) {
                DatingFormSecondFragment.progressDialog.dismiss();
                if (!ParseUser.getCurrentUser().getBoolean("registered")) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("stage", "2");
                    Localytics.tagEvent("Reg Config", map);
                }
                // wywolanie metody interface
                fragment.listener.onSecondDateFormCompleted();
            }
        } else {
            // The answers were not saved: the dialog closes and the user is told so.
            if (DatingFormSecondFragment.progressDialog != null && DatingFormSecondFragment.progressDialog.isShowing()) {
                DatingFormSecondFragment.progressDialog.dismiss();
            }
            new AlertDialog.Builder(fragment.getActivity())
                    .setMessage(fragment.getString(R.string.error_send_information_to_the_server))
                    .setPositiveButton(fragment.getString(R.string.close), null).show();
        }
    }
}
