/*
 * Sends one form POST of install-attribution and device details from a worker thread, then records
 * success in the "appat-analytics" preferences. The constructor takes every value up front into
 * final fields, so run needs no other input; ReferrerReceiver.postback builds one per matching
 * referrer broadcast and starts it on a new Thread. The "sended" flag is written only after
 * execute returns without an exception, so a failed send leaves it unchanged.
 */
package co.melvavio.tracker;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

class Backgroundthread
  implements Runnable
{
  /**
   * Values are stored exactly as passed, with no checks; a missing referrer parameter arrives here
   * as null and is still added to the form.
   */
  Backgroundthread(String subId, String referrer, String banner, String brand, String product, String model_code, String os, String android_ai, String imei, String app, String operator, String affilate, String af_id, String c1, Context context)
  {
	this.subId = subId;
	this.referrer = referrer;
	this.banner = banner;
	this.brand = brand;
	this.product = product;
	this.model_code = model_code;
	this.os = os;
	this.android_ai = android_ai;
	this.imei = imei;
	this.app = app;
	this.operator = operator;
	this.affilate=affilate;
	this.af_id=af_id;
	this.c1=c1;
	this.context = context;
  }

  private final String subId;
  private final String referrer;
  private final String banner;
  private final String brand;
  private final String product;
  private final String model_code;
  private final String os;
  private final String android_ai;
  private final String imei;
  private final String app;
  private final String operator;
  private final String affilate;
  private final String af_id;
  private final String c1;
  private final Context context;
 
  
  @Override
  public void run()
  {
	HttpClient httpclient = new DefaultHttpClient();
	// The endpoint comes from AppatTracker.url with the "/postback" path.
	HttpPost httppost = new HttpPost(AppatTracker.url("/postback"));
	try {
			// Fourteen pairs are added, matching the capacity hint; keys are sent exactly as
			// spelled here, such as "reffer" for the referrer.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(14);
			nameValuePairs.add(new BasicNameValuePair("subid", subId));
			nameValuePairs.add(new BasicNameValuePair("reffer", referrer));
			nameValuePairs.add(new BasicNameValuePair("banner", banner));
			nameValuePairs.add(new BasicNameValuePair("brand", brand));
			// The model field joins model and product with a space, e.g. model_code "Pixel 4" and
			// product "flame" give "Pixel 4 flame".
			nameValuePairs.add(new BasicNameValuePair("model", model_code + " " + product));
			nameValuePairs.add(new BasicNameValuePair("model_code", model_code));
			// The release gets a fixed prefix, so release "10" is sent as "Andriod 10".
			nameValuePairs.add(new BasicNameValuePair("os", "Andriod " + os));
			nameValuePairs.add(new BasicNameValuePair("ai", android_ai));
			nameValuePairs.add(new BasicNameValuePair("imei", imei));
			nameValuePairs.add(new BasicNameValuePair("app", app));
			nameValuePairs.add(new BasicNameValuePair("operator", operator));
			nameValuePairs.add(new BasicNameValuePair("affilate", affilate));			
			nameValuePairs.add(new BasicNameValuePair("af_id", af_id));
			nameValuePairs.add(new BasicNameValuePair("c1", c1));
			

			// Form values are URL-encoded as UTF-8, so non-ASCII characters are percent-encoded.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			// The response is not read; any HTTP status, including an error status, counts as sent
			// because only a thrown exception skips the flag below.
			httpclient.execute(httppost);

			// Mode 0 is private mode; this is the same preferences file the receivers use.
			SharedPreferences settings = context.getSharedPreferences(
					"appat-analytics", 0);
			SharedPreferences.Editor editor = settings.edit();
			// commit writes synchronously, which is acceptable here because this runs on its own
			// thread.
			editor.putString("sended", "OK").commit();
			
	} catch (ClientProtocolException e) {

	} catch (IOException e) {

		}

  }
}
