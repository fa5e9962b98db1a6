/*
 * Handles the end of the background save of the registration answers. It does nothing if the
 * activity is already finishing. Otherwise it dismisses the progress dialog and then either
 * finishes with result -1 (Activity.RESULT_OK), or keeps the screen open and shows a fixed
 * registration error message as an alert Crouton.
 */
package mobi.dalderel.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;

import com.parse.ParseException;
import com.parse.SaveCallback;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

class RegistrationSaveCallback implements SaveCallback {
	
	final CompletedRegistrationActivity activity;
	
	final ProgressDialog dialog;

	RegistrationSaveCallback(final CompletedRegistrationActivity activity, final ProgressDialog progressdialog) {
		super();
		this.activity = activity;
		this.dialog = progressdialog;
	}

	@Override
	public void done(ParseException parseexception) {
		if (activity.isFinishing()) return;
		if (parseexception == null) {
			dialog.dismiss();
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
			return;
		} else {
			dialog.dismiss();
			Crouton.makeText(activity, "Произошла ошибка при регистрации", Style.ALERT).show();
			return;
		}
	}
}
