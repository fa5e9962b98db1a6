/*
 * Posts a notification when its broadcast arrives, and a tap opens DispatcherActivity with the
 * from_matching extra set. It uses notification id 0, the same id ChatNotificationReceiver posts
 * under, so whichever notification comes later replaces the other on screen.
 */
package mobi.dalderel.app.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import mobi.dalderel.app.R;
import mobi.dalderel.app.activity.DispatcherActivity;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent notifyIntent = new Intent(context, DispatcherActivity.class);
		// This extra is the only part of the intent that differs from the one
		// ChatNotificationReceiver builds.
		notifyIntent.putExtra("from_matching", true);

		// Its own request code: ChatNotificationReceiver's PendingIntent (code 0) differs only in
		// its extras and would be handed back in place of this one.
		PendingIntent notificationIntent = PendingIntent.getActivity(context, 1, notifyIntent, 0);

		// The text comes from a fixed string resource, and nothing is read from the incoming
		// intent.
		NotificationCompat.Builder builder =
			new NotificationCompat.Builder(context)
				.setContentTitle(context.getResources().getString(R.string.app_name))
				.setContentText(context.getString(R.string.new_user_can_open_chat))
				.setSmallIcon(R.drawable.status_icon)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setAutoCancel(true)
				.setContentIntent(notificationIntent);


		NotificationManager notificationManager =
			(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(0, builder.build());
	}
}
