/*
 * Closes the incomplete-form alert on OK and clears the fragment's validationFailed flag, so the
 * next failed save can show the alert again.
 */
package mobi.dalderel.app.fragments;

import android.content.DialogInterface;

/**
 * pomocnicza klasa nasluchujaca na zamkniecie modala
 *
 */
class CancelDialogListener implements DialogInterface.OnClickListener{

    final DatingFormSecondFragment fragment;

    CancelDialogListener(DatingFormSecondFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        fragment.validationFailed = false;
    }

};
