/*
 * Handles referrer broadcasts that carry a "test" marker: decodes the referrer, splits it into
 * parameters and reports the test value with utm_medium and utm_content through
 * VisitApp.TestReffer when a network is connected. Unlike ReferrerReceiver it writes nothing to
 * preferences and only reads trackId and uid. Every failure is logged and swallowed in onReceive.
 */
package co.melvavio.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class TestReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		try {
			String referrer = extras.getString("referrer");
			if(referrer==null||referrer.equals(""))
			{
				Log.i("TestReceiver", "Referrer is null.");
				return;
			}
			// This is a substring match, so "attest=1" also passes, though "test" is then null.
			if (referrer.contains("test")) {
				Map<String, String> params = new HashMap<String, String>();
				// The decoded text is kept in utf so the log line below can show the full
				// referrer.
				String utf=URLDecoder.decode(referrer, "UTF-8");
				String[] arrParam = utf.split("&");
				for (String strTemp : arrParam) {
					String[] pair = strTemp.split("=", 2);
					params.put(pair[0], pair.length > 1 ? pair[1] : "");
				}

				String test = params.get("test");
				// A missing utm_medium or utm_content is passed on as null.
				String banner = params.get("utm_medium");
				String subId = params.get("utm_content");

				reportTest(context, test,banner, subId);
				Log.i("Test App@ Receiver", test+"-"+banner+"-"+utf);
			}
			else
			{
				Log.i("TestReceiver", "Referrer is null.");
			}
		} catch (Exception e) {
			Log.e("TestReceiver", "Error: " + e.getMessage());
		}

	}

	/**
	 * Returns true only when an active network is connected; a null network info throws, is caught
	 * and gives false.
	 */
	private static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo ni = cm.getActiveNetworkInfo();
				if (ni.isConnected()) {
					return true;
				}
			}
		} catch (Exception ex) {
			Log.e("TestReceiver",
					"Internet connection not available");
		}
		return false;
	}

	private static void reportTest(Context context, String test, String banner,
			String subId) {
		// When offline the report is dropped with no retry.
		Boolean try_if = isNetworkAvailable(context);
		if (try_if) {
			SharedPreferences settings = context.getSharedPreferences(
					"appat-analytics", 0);

			// trackId defaults to 0 and uid to "" when not stored.
			VisitApp.TestReffer(
					context,
					test,
					banner,
					subId,
					settings.getInt("trackId", 0),
					settings.getString("uid", ""));
		}
	}
}
