/*
 * Reports connectivity changes to one static listener. On each CONNECTIVITY_CHANGE broadcast it
 * passes true when the active network is connected and false otherwise.
 */
package mobi.dalderel.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkReceiver extends BroadcastReceiver {

	public interface NetworkStateListener {
		void onNetworkStateChanges(boolean networkState);
	}

	/**
	 * Static, so one listener serves all receiver instances; setListener replaces it, and null
	 * stops the reports.
	 */
	private static NetworkStateListener listener;

	public static void setListener(NetworkStateListener listener) {
		NetworkReceiver.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		ConnectivityManager cm =
			(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			// A null active network, or any state other than CONNECTED such as CONNECTING, counts
			// as offline.
			if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
				if (listener != null)
					listener.onNetworkStateChanges(true);
			} else {
				if (listener != null)
					listener.onNetworkStateChanges(false);
			}
		}

	}
}
