/*
 * Opens NotifyInfoAboutYourselfActivity when the REMINDER_ALARM broadcast arrives and ignores
 * every other action.
 */
package mobi.dalderel.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mobi.dalderel.app.activity.NotifyInfoAboutYourselfActivity;

public class ReminderFillingInfoAboutUserReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("mobi.dalderel.app.REMINDER_ALARM".equals(intent.getAction())) {
			// A receiver's context is not an activity, so the new-task flag is required to start
			// one.
			context.startActivity(new Intent(context, NotifyInfoAboutYourselfActivity.class)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
