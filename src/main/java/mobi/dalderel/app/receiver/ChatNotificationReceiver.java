/*
 * Turns the notif_info JSON extra of an incoming broadcast into a system notification. onReceive
 * parses the extra and passes its alert text to showNotification, which posts it under id 0 with a
 * tap action that opens DispatcherActivity marked from_notification.
 */
package mobi.dalderel.app.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import mobi.dalderel.app.R;
import mobi.dalderel.app.activity.DispatcherActivity;

import org.json.JSONObject;

public class ChatNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		// CustomParsePushReceiver puts the raw push payload under this key only in its branch for
		// when the user is not in a chat.
		String parseData = bundle.getString("notif_info");
		// Unparsable JSON, or a payload without alert, lands in the catch, which only prints the
		// trace, so nothing is posted.
		try {
			JSONObject json = new JSONObject(parseData);
			showNotification(context, json.getString("alert"));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showNotification(Context context, String text) {
		Intent notifyIntent = new Intent(context, DispatcherActivity.class);
		notifyIntent.putExtra("from_notification", true);

		// Request code 0 keeps this PendingIntent apart from AlarmReceiver's, which uses 1.
		PendingIntent notificationIntent = PendingIntent.getActivity(context, 0, notifyIntent, 0);

		NotificationCompat.Builder builder =
			new NotificationCompat.Builder(context)
				.setContentTitle(context.getResources().getString(R.string.app_name))
				.setContentText(text)
				.setSmallIcon(R.drawable.status_icon)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setAutoCancel(true)
				.setContentIntent(notificationIntent);

		NotificationManager notificationManager =
			(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Same id 0 as AlarmReceiver, so this replaces any notification either receiver posted
		// before.
		notificationManager.notify(0, builder.build());
	}

}
