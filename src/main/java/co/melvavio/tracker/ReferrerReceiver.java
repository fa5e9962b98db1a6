/*
 * Handles the install referrer broadcast: when the referrer contains "guid", it URL-decodes it,
 * splits it into key=value parameters, stores campaign fields in the "appat-analytics" preferences
 * and reports the install. reportReferrer and reportTest call VisitApp only when a network is
 * connected, while postback reads device data and hands it to a Backgroundthread that posts it off
 * the main thread. Any exception in onReceive is logged and swallowed, so the broadcast never
 * fails.
 */
package co.melvavio.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class ReferrerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		try {
			// If the intent has no extras, the resulting NullPointerException is caught below and
			// only logged.
			String referrer = extras.getString("referrer");
			if(referrer==null||referrer.equals(""))
			{
				Log.i("SampleTracker-ReferrerReceiver", "Referrer is null.");
				return;
			}
			// This is a substring check, so "guid" anywhere in the string, even inside a value,
			// passes.
			if (referrer.contains("guid")) {
				Map<String, String> params = new HashMap<String, String>();
				// The whole string is decoded before splitting, e.g. "guid%3Dabc%26pid%3D7"
				// becomes "guid=abc&pid=7", giving guid "abc" and pid "7".
				String[] arrParam = URLDecoder
						.decode(referrer, "UTF-8").split("&");
				for (String strTemp : arrParam) {
					// Limit 2 keeps any further "=" inside the value; a key with no "=" maps to
					// "", and a repeated key keeps its last value.
					String[] pair = strTemp.split("=", 2);
					params.put(pair[0], pair.length > 1 ? pair[1] : "");
				}

				String guid = params.get("guid");
				// camp_id and cid are later passed in the banner and subId positions, and cpm is
				// sent as the af_id field.
				String camp_id = params.get("pid");
				String cid = params.get("cid");
				String affilate = params.get("affid");
				String cpm= params.get("cpm");
				String custom= params.get("c1");
				String test= params.get("test");

				// Get android id.
				String android_id = Settings.Secure.getString(
						context.getContentResolver(), Settings.Secure.ANDROID_ID);

				SharedPreferences settings = context.getSharedPreferences(
						"appat-analytics", 0);
				SharedPreferences.Editor editor = settings.edit();

				// An absent parameter is null here, and putString with null removes that key
				// instead of storing a value.
				editor.putBoolean("converted", true);
				editor.putString("camp_id", camp_id);
				editor.putString("cid", cid);
				editor.putString("affilate", affilate);
				// The single commit at the end persists all five edits together.
				editor.putString("ref", guid).commit();

				reportReferrer(context, guid,camp_id, cid);
				postback(context, guid, camp_id, cid, android_id,affilate,cpm,custom);
				// A "test" key with no value still maps to "" and so triggers the test report.
				if (test!=null) {
					reportTest(context, guid,camp_id, cid);
				}
				Log.i("SampleTracker-ReferrerReceiver", "complete " + cid);
			}
			else
			{
				Log.i("SampleTracker-ReferrerReceiver", "Referrer is null.");
			}
		} catch (Exception e) {
			Log.e("SampleTracker-ReferrerReceiver", "Error: " + e.getMessage());
		}
	}

	/**
	 * Returns true only when an active network is connected; with no active network
	 * getActiveNetworkInfo returns null, the call on it throws, and the catch turns that into
	 * false.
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
			Log.e("SampleTracker-ReferrerReceiver",
					"Internet connection not available");
		}
		return false;
	}

	private static void reportReferrer(Context context, String referrer, String banner,
			String subId) {
		// There is no retry or queue; when offline this report is simply skipped.
		Boolean try_if = isNetworkAvailable(context);
		if (try_if) {
			SharedPreferences settings = context.getSharedPreferences(
					"appat-analytics", 0);

			// trackId defaults to 0 and uid to "" when they have not been stored.
			VisitApp.Referer(
					context,
					referrer,
					banner,
					subId,
					settings.getInt("trackId", 0),
					settings.getString("uid", ""));
		}
	}

	/**
	 * Device values are read on the receiving thread; a SecurityException from getDeviceId
	 * propagates to onReceive, which logs it after the preferences are already committed.
	 */
	public void postback(Context context, String referrer, String banner,
			String subId, String android_ai, String affilate,String af_id,String c1) {
		
		String app =context.getPackageName();
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		String operator = tm.getSimOperatorName();
		String brand = Build.MANUFACTURER;
		String product = Build.PRODUCT;
		String model_code = Build.MODEL;
		String os = Build.VERSION.RELEASE;
		
		// The argument order differs from this method's own: subId comes first.
		Backgroundthread back = new Backgroundthread(subId, referrer, banner, brand,
				product, model_code, os, android_ai, imei, app,operator,affilate,af_id,c1,context);		
		Thread newthread = new Thread(back);
		newthread.start();
			
	}
	/**
	 * Same network gate as reportReferrer, but it calls VisitApp.TestReffer with the guid as the
	 * test value.
	 */
	private static void reportTest(Context context, String test, String banner,
			String subId) {
		Boolean try_if = isNetworkAvailable(context);
		if (try_if) {
			SharedPreferences settings = context.getSharedPreferences(
					"appat-analytics", 0);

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
