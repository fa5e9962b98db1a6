/*
 * Routes the attach-photo dialog choice: the first item opens the camera with request 1101 and the
 * second the gallery with 1102, matching onActivityResult. Any other item just closes the dialog.
 */
package mobi.dalderel.app.activity;

import android.content.DialogInterface;

class AttachPhotoListener implements DialogInterface.OnClickListener {

	AttachPhotoListener(final ComposeActivity composeactivity) {
		activity = composeactivity;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		switch (i) {
		case 0:
			activity.takePhoto(1101);
			break;
		case 1:
			activity.pickPhoto(1102);
			break;
		default:
			dialoginterface.cancel();
			break;
		}
	}

	final ComposeActivity activity;
}
