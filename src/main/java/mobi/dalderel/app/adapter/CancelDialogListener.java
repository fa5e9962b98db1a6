/*
 * Dialog button handler that only cancels the dialog, so the delete confirmation closes and the
 * comment stays.
 */
package mobi.dalderel.app.adapter;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final ProfileCommentsAdapter adapter;

	CancelDialogListener(ProfileCommentsAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
