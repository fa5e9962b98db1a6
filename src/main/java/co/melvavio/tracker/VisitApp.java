/*
 * Sends launch, page-view, action, search, event and campaign-goal hits from an Android app to an
 * analytics tracker. Each public method first gathers device facts on the calling thread: screen
 * size, ANDROID_ID, the telephony device id, the default locale and the local clock time. It then
 * starts one new thread that fills a fresh AppatTracker and sends a single hit. State shared
 * between calls lives in the "appat-analytics" preferences file. isFirstLaunch or Referer store
 * trackId, uid, firstVisit, lastVisit and count, and the later page, action, search and event
 * calls read trackId and uid from it, so before either has run they send trackId 0 and an empty
 * uid. The static net_type and sub_type carry the last connection seen by isFirstLaunch, Referer
 * or TestReffer into later network-tagged hits.
 */
package co.melvavio.tracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.util.Calendar;
import java.util.Locale;

/**
 * Every member is static, so callers use the class without an instance, and the two network fields
 * are shared by all callers and threads.
 */
public class VisitApp {

    /**
     * Build values are read once, when the class is loaded, and never refreshed afterwards.
     */
    protected static String manufacturer = Build.MANUFACTURER;

    protected static String product = Build.PRODUCT;

    protected static String myDeviceModel = Build.MODEL;

    protected static String idos = Build.VERSION.RELEASE;

    /**
     * The "os.version" system property, which on Android is the Linux kernel release, unlike idos,
     * which holds the Android release string.
     */
    protected static String versionOs = System.getProperty("os.version");

    /**
     * Type name of the last connected network seen by isFirstLaunch, Referer or TestReffer. It is
     * written on the calling thread and read later by the worker threads. It stays null until some
     * call finds a connected network, and it keeps its old value when a call finds none.
     */
    protected static String net_type;

    /**
     * Subtype name paired with net_type and updated in the same two places, so the two fields
     * describe the same network after each check.
     */
    protected static String sub_type;

    /**
     * Sends one launch hit. It chooses the first-launch path or the returning-launch path from the
     * stored "firstrun" flag. The trackId and uid arguments are used only on the first-launch
     * path. The returning path reads the values stored earlier, so passing different ones later
     * has no effect.
     */
    public static void isFirstLaunch( final Context context, final int trackId, final String uid ) {
        //Save data
        final SharedPreferences settings = context.getSharedPreferences( "appat-analytics", 0 );
        // The default true makes a fresh install, with no preferences yet, take the first-launch
        // path.
        final boolean firstrun = settings.getBoolean( "firstrun", true );
        // ReferrerReceiver stores this as true, as does the non-first-run branch of Referer.
        final boolean conv = settings.getBoolean( "converted", false );

		PackageInfo pInfo = null;
        PackageManager m = context.getPackageManager();
        try {
            // Looks up this app's own package to get its versionName. That version goes into the
            // stored "version" key and into the URL and page-name paths below.
            pInfo = m.getPackageInfo(context.getPackageName() , 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final String version = pInfo.versionName;
        //check network connection
        final ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi is checked first and mobile second. When both report connected, the mobile names
        // overwrite the Wi-Fi ones.
        if (wifi != null && wifi.isConnected() ) {
            net_type = wifi.getTypeName();
            sub_type = wifi.getSubtypeName();
        }
        final NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobile != null && mobile.isConnected()) {
            net_type = mobile.getTypeName();
            sub_type = mobile.getSubtypeName();
        }

        final TelephonyManager tManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);

        // The telephony device id is sent as the user id, while ANDROID_ID below is sent as the
        // visitor id.
        final String userId = tManager.getDeviceId();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The pixel width and height come from the default display as it is at call time, so they
        // follow the current orientation.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        final int height = displayMetrics.heightPixels;
        final int width = displayMetrics.widthPixels;
        final String pkg = context.getPackageName();
        final String deviceId  = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The hour of day and the other parts are joined without padding. For example, 15:05:09
        // becomes "15:5:9".
        Calendar c = Calendar.getInstance();
        int seconds = c.get( Calendar.SECOND );
        int minutes = c.get( Calendar.MINUTE );
        int hour	= c.get( Calendar.HOUR_OF_DAY );
        // Wall-clock milliseconds, stored as firstVisit and lastVisit. It is taken before the
        // thread starts, so the stored time is the call time, not the send time.
        final long date = System.currentTimeMillis();
        final String time = hour + ":" + minutes + ":" + seconds;
        // Locale string such as "en_US", sent as the accept-language value.
        final String localLang = Locale.getDefault().toString();

        //if we run first time
        if (firstrun) {
            // The first-launch worker writes the preferences before it sends. Because of this
            // order, "firstrun" is already false even if doTrackPageView throws, and the
            // first-launch path is not taken again.
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    AppatTracker at_tracker = new AppatTracker();
                    try {
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean( "firstrun", false );
                        editor.putLong("firstVisit", date);
                        editor.putString("packageName", pkg);
                        editor.putLong("lastVisit", date);
                        editor.putInt( "trackId", trackId );
                        editor.putString( "uid", uid );
                        editor.putString( "version", version );
                        // Starts the visit counter at 1. The returning path sends this value and
                        // then stores 2.
                        editor.putInt( "count", 1 );
                        // commit writes synchronously on this worker thread, so the caller's
                        // thread is not held up by the disk write.
                        editor.commit();
                        at_tracker.setIdSite( trackId );
                        at_tracker.setTokenAuth( uid );
						at_tracker.setUserId( userId );
						at_tracker.setLocalTime( time );
                        at_tracker.setAcceptLanguage(localLang);

                        //if we have converted users
                        if (conv) {
                            String ad = settings.getString("camp_id", "");
                            String ref = settings.getString("ref", "");
                            String url = "http://" + pkg + "/first_launch/?pk_campaign="+ref+"&pk_kwd=" + ad;
                            at_tracker.setCampain(ref);
                            at_tracker.setMaterial(ad);
                            at_tracker.setUrl( url );
                            at_tracker.setUrlReferer(url);
                            String cvs = "converted";
                            // This overload of setNetwork also carries the "converted" marker and
                            // the ad and ref values. The plain three-argument form is used when
                            // there is no conversion.
                            at_tracker.setNetwork( 1, net_type, sub_type, cvs, ad, ref );

                        } else {
                            at_tracker.setNetwork( 1, net_type, sub_type  );
                            at_tracker.setUrl("http://" + pkg + "/" + version + "/first_launch");
                        }
                        at_tracker.setResolution( width, height );
                        at_tracker.setVisitorId( deviceId );
                        // The page name is the same path without the scheme, for example
                        // "com.example/1.2/first_launch", whether or not the user is converted.
                        at_tracker.doTrackPageView( "" + pkg + "/" + version + "/first_launch" );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } );
            thread.start();
        } else {
            // otherwise second and other launch
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    AppatTracker at_tracker = new AppatTracker();
                    try {
                        long first = settings.getLong("firstVisit", 0);
                        long last = settings.getLong("lastVisit", 0);
                        // The stored trackId is used instead of the argument, and it defaults to 0
                        // if no first launch was ever recorded.
                        int track = settings.getInt("trackId", 0);
                        String id = settings.getString("uid", "");
                        // Defaults to 1 when the key is absent. A stored 3 is sent as 3 and
                        // written back as 4.
                        int count = settings.getInt("count", 1);
                        at_tracker.setIdSite(track);
                        at_tracker.setTokenAuth(id);
                        at_tracker.setFirstTime(first);
                        // lastVisit still holds the previous visit's time here, because it is
                        // overwritten only after the send.
                        at_tracker.setLastTime(last);
						at_tracker.setAcceptLanguage( localLang );
						at_tracker.setUserId( userId );
						at_tracker.setCountVisit( count );
                        at_tracker.setVisitorId(deviceId);
                        if (conv) {
                            String ad = settings.getString("camp_id", "");
                            String ref = settings.getString("ref", "");
                            String url = "http://" + pkg + "/" + version + "/application_start/?pk_campaign=" + ref + "&pk_kwd=" + ad;
                            at_tracker.setCampain(ref);
                            at_tracker.setMaterial(ad);
                            String cvs = "converted";
                            at_tracker.setNetwork( 1, net_type, sub_type, cvs, ad, ref );
                            at_tracker.setUrl(url);
                            at_tracker.setUrlReferer(url);
                        } else {
                            at_tracker.setNetwork( 1, net_type, sub_type );
                            at_tracker.setUrl("http://" + pkg + "/" + version + "/application_start");
                        }
						at_tracker.setLocalTime( time );
                        at_tracker.setResolution( width, height );
                        at_tracker.doTrackPageView("" + pkg + "/" + version + "/application_start");
                        // These writes follow doTrackPageView in the same try block, so if the
                        // send throws, lastVisit and count stay unchanged.
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putLong("lastVisit", date);
                        // packageName is rewritten on each launch, so it follows the running
                        // package.
                        editor.putString("packageName", pkg);
                        editor.putInt( "count", count + 1 );
                        editor.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } );
            thread.start();

        }
    }

    public static void isPageView( final Context context, final String nameview ) {
        final String deviceId  = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String pkg = context.getPackageName();
        final String action = pkg + "/" + nameview;
        final String url = "http://" + pkg + "/" + nameview;
        Calendar c = Calendar.getInstance();
        int seconds = c.get( Calendar.SECOND );
        int minutes = c.get( Calendar.MINUTE );
        int hour	= c.get( Calendar.HOUR_OF_DAY );
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        final TelephonyManager tManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        final String userId = tManager.getDeviceId();
        final int height = displayMetrics.heightPixels;
        final int width = displayMetrics.widthPixels;
        final String time = hour + ":" + minutes + ":" + seconds;
        final String localLang = Locale.getDefault().toString();
        final SharedPreferences settings = context.getSharedPreferences( "appat-analytics", 0 );
        // These are read on the calling thread, while firstVisit, lastVisit and count are read
        // later inside the worker.
        final int trackId = settings.getInt( "trackId", 0 );
        final String uid = settings.getString( "uid", "" );
        final long date = System.currentTimeMillis();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                AppatTracker at_tracker = new AppatTracker();
                try {
                    // firstVisit and lastVisit default to 0 when no launch has been stored.
                    long first = settings.getLong("firstVisit", 0);
                    long last = settings.getLong("lastVisit", 0);
                    int count = settings.getInt("count", 1);
                    at_tracker.setIdSite(trackId);
                    at_tracker.setTokenAuth(uid);
                    at_tracker.setFirstTime(first);
                    at_tracker.setLastTime(last);
                    at_tracker.setAcceptLanguage( localLang );
                    at_tracker.setCountVisit( count );
                    at_tracker.setUserId(userId);
                    at_tracker.setVisitorId(deviceId);
                    at_tracker.setLocalTime( time );
                    at_tracker.setResolution(width, height);
                    at_tracker.setUrl(url);
                    at_tracker.doTrackPageView(action);
                    // Each page view advances the same lastVisit and count that the launch hits
                    // use, so the count grows with every hit of any kind.
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putLong("lastVisit", date);
                    editor.putInt( "count", count + 1 );
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } );
        thread.start();
    }

    /**
     * Sends an action hit. The URL is built from nameview as in isPageView, and the separate
     * action string is passed with that URL to doTrackAction.
     */
    public static void isActionView( final Context context, final String nameview, final String action ) {
        final String deviceId  = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String pkg = context.getPackageName();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        final TelephonyManager tManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        final String userId = tManager.getDeviceId();
        final int height = displayMetrics.heightPixels;
        final int width = displayMetrics.widthPixels;
        final String url = "http://" + pkg + "/" + nameview;
        Calendar c = Calendar.getInstance();
        int seconds = c.get( Calendar.SECOND );
        int minutes = c.get( Calendar.MINUTE );
        int hour	= c.get( Calendar.HOUR_OF_DAY );
        final String time = hour + ":" + minutes + ":" + seconds;
        final String localLang = Locale.getDefault().toString();
        final SharedPreferences settings = context.getSharedPreferences( "appat-analytics", 0 );
        final int trackId = settings.getInt( "trackId", 0 );
        final String uid = settings.getString( "uid", "" );
        final long date = System.currentTimeMillis();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                AppatTracker at_tracker = new AppatTracker();
                try {
                    long first = settings.getLong("firstVisit", 0);
                    long last = settings.getLong("lastVisit", 0);
                    int count = settings.getInt("count", 1);
                    at_tracker.setIdSite(trackId);
                    at_tracker.setTokenAuth(uid);
                    at_tracker.setFirstTime(first);
                    at_tracker.setLastTime(last);
                    at_tracker.setAcceptLanguage( localLang );
                    at_tracker.setCountVisit( count );
                    at_tracker.setUserId(userId);
                    at_tracker.setVisitorId(deviceId);
                    at_tracker.setLocalTime( time );
                    at_tracker.setResolution(width, height);
                    at_tracker.setUrl(url);
                    // Unlike isPageView, the URL is handed to doTrackAction as well as being set
                    // on the tracker.
                    at_tracker.doTrackAction(url, action);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putLong("lastVisit", date);
                    editor.putInt( "count", count + 1 );
                    // Stored after the send. If doTrackAction throws, the counters are left as
                    // they were.
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } );
        thread.start();
    }

    /**
     * Sends a page view for a search. The keyword becomes the page path, and the keyword, category
     * and result count go to the tracker through setConn.
     */
    public static void isSearch( final Context context, final String keyword, final String category, final int searchCount ) {
        final String deviceId  = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final TelephonyManager tManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        final String userId = tManager.getDeviceId();
        final String pkg = context.getPackageName();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        final int height = displayMetrics.heightPixels;
        final int width = displayMetrics.widthPixels;
        final String url = "http://" + pkg + "/" + keyword;
        final String key = "" + pkg + "/" + keyword;
        Calendar c = Calendar.getInstance();
        int seconds = c.get( Calendar.SECOND );
        int minutes = c.get( Calendar.MINUTE );
        int hour	= c.get( Calendar.HOUR_OF_DAY );
        final String time = hour + ":" + minutes + ":" + seconds;
        final String localLang = Locale.getDefault().toString();
        final SharedPreferences settings = context.getSharedPreferences( "appat-analytics", 0 );
        final int trackId = settings.getInt( "trackId", 0 );
        final String uid = settings.getString( "uid", "" );
        final long date = System.currentTimeMillis();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                AppatTracker at_tracker = new AppatTracker();
                try {
                    long first = settings.getLong("firstVisit", 0);
                    long last = settings.getLong("lastVisit", 0);
                    int count = settings.getInt("count", 1);
                    at_tracker.setIdSite(trackId);
                    at_tracker.setTokenAuth(uid);
                    at_tracker.setFirstTime(first);
                    at_tracker.setLastTime(last);
                    at_tracker.setAcceptLanguage( localLang );
                    // setConn is the only place where category and searchCount reach the tracker.
                    at_tracker.setConn(keyword, category, searchCount);
                    at_tracker.setCountVisit( count );
                    at_tracker.setUserId(userId);
                    at_tracker.setVisitorId(deviceId);
                    at_tracker.setLocalTime( time );
                    at_tracker.setResolution(width, height);
                    at_tracker.setUrl(url);
                    // The hit is sent as a page view named key, not through a dedicated search
                    // call.
                    at_tracker.doTrackPageView( key );
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putLong("lastVisit", date);
                    editor.putInt( "count", count + 1 );
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } );
        thread.start();
    }

	/**
	 * event call
	 * @param context current context
	 * @param eventCategory Event category
	 * @param eventAction Event action
	 * @param eventName Event name name
	 * @param eventValue Event value
	 */
    public static void doEvent( final Context context, final String eventCategory, final String eventAction,
                                final String eventName, final int eventValue ) {
        // doEvent gathers the same device facts as the page calls but builds no URL, so its hit
        // carries no page address.
        final String deviceId  = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        final int height = displayMetrics.heightPixels;
        final int width = displayMetrics.widthPixels;
        final TelephonyManager tManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        final String userId = tManager.getDeviceId();
        Calendar c = Calendar.getInstance();
        int seconds = c.get( Calendar.SECOND );
        int minutes = c.get( Calendar.MINUTE );
        int hour	= c.get( Calendar.HOUR_OF_DAY );
        final String time = hour + ":" + minutes + ":" + seconds;
        final String localLang = Locale.getDefault().toString();
        final SharedPreferences settings = context.getSharedPreferences( "appat-analytics", 0 );
        // Before any launch or referral call has stored them, these default to 0 and "".
        final int trackId = settings.getInt( "trackId", 0 );
        final String uid = settings.getString( "uid", "" );
        final long date = System.currentTimeMillis();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                AppatTracker at_tracker = new AppatTracker();
                try {
                    long first = settings.getLong("firstVisit", 0);
                    long last = settings.getLong("lastVisit", 0);
                    int count = settings.getInt("count", 1);
                    at_tracker.setIdSite(trackId);
                    at_tracker.setTokenAuth(uid);
                    at_tracker.setFirstTime(first);
                    at_tracker.setLastTime(last);
                    at_tracker.setAcceptLanguage( localLang );
                    at_tracker.setCountVisit( count );
                    at_tracker.setUserId(userId);
                    at_tracker.setVisitorId(deviceId);
                    at_tracker.setLocalTime( time );
                    at_tracker.setResolution(width, height);
                    // The category, action, name and value go to the tracker as they were passed.
                    // None is checked for null or empty.
                    at_tracker.doTrackEvent( eventCategory, eventAction, eventName, eventValue );
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putLong("lastVisit", date);
                    // An event advances the visit counter exactly as a page view does.
                    editor.putInt( "count", count + 1 );
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } );
        thread.start();
    }

	/**
	 * Event call
	 * @param context current context
	 * @param eventCategory Event category
	 * @param eventAction Event action
	 * @param eventName Event name
	 */
    public static void doEventName( final Context context, final String eventCategory,
									final String eventAction, final String eventName ) {
        // doEventName is the same as doEvent without a numeric value, and it sends through
        // doTrackEventName instead.
        final String deviceId  = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        final int height = displayMetrics.heightPixels;
        final int width = displayMetrics.widthPixels;
        final TelephonyManager tManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        final String userId = tManager.getDeviceId();
        Calendar c = Calendar.getInstance();
        int seconds = c.get( Calendar.SECOND );
        int minutes = c.get( Calendar.MINUTE );
        int hour	= c.get( Calendar.HOUR_OF_DAY );
        final String time = hour + ":" + minutes + ":" + seconds;
        final String localLang = Locale.getDefault().toString();
        final SharedPreferences settings = context.getSharedPreferences("appat-analytics", 0);
        final int trackId = settings.getInt("trackId", 0);
        final String uid = settings.getString("uid", "");
        final long date = System.currentTimeMillis();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                AppatTracker at_tracker = new AppatTracker();
                try {
                    long first = settings.getLong("firstVisit", 0);
                    long last = settings.getLong("lastVisit", 0);
                    int count = settings.getInt("count", 1);
                    at_tracker.setIdSite(trackId);
                    at_tracker.setTokenAuth(uid);
                    at_tracker.setFirstTime(first);
                    at_tracker.setLastTime(last);
                    at_tracker.setAcceptLanguage( localLang );
                    at_tracker.setCountVisit( count );
                    at_tracker.setUserId(userId);
                    at_tracker.setVisitorId(deviceId);
                    at_tracker.setLocalTime( time );
                    at_tracker.setResolution(width, height);
                    // Sent with no value and no URL.
                    at_tracker.doTrackEventName( eventCategory, eventAction, eventName );
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putLong("lastVisit", date);
                    editor.putInt( "count", count + 1 );
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } );
        thread.start();
    }


    /**
     * Sends a campaign goal hit for source and ad. On a first run it stores trackId, uid and the
     * visit fields but leaves "firstrun" true. Otherwise it reads the stored values and marks the
     * install as converted. userName appears only in the log line.
     */
    public static void Referer(final Context context, final String source, final String ad,
                                         final String userName, final int trackId, final String uid ) {
        //save data
        final SharedPreferences settings = context.getSharedPreferences( "appat-analytics", 0 );
        // Read once here, so both branches act on the flag as it was at call time.
        final boolean firstrun = settings.getBoolean( "firstrun", true );
        //get info
        final TelephonyManager tManager = (TelephonyManager)
                context.getSystemService( Context.TELEPHONY_SERVICE );
        final String id = tManager.getDeviceId();
        final ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService( Context.CONNECTIVITY_SERVICE );
        final NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi != null && wifi.isConnected() ) {
            net_type = wifi.getTypeName();
            sub_type = wifi.getSubtypeName();
        }

        final NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobile != null && mobile.isConnected()) {
            net_type = mobile.getTypeName();
            sub_type = mobile.getSubtypeName();
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        final int height = displayMetrics.heightPixels;
        final int width = displayMetrics.widthPixels;
        final String pkg = context.getPackageName();
        final String deviceId  = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Calendar c = Calendar.getInstance();
        int seconds = c.get( Calendar.SECOND );
        int minutes = c.get( Calendar.MINUTE );
        int hour	= c.get( Calendar.HOUR_OF_DAY );
        final long date = System.currentTimeMillis();
        final String time = hour + ":" + minutes + ":" + seconds;
        final String localLang = Locale.getDefault().toString();
        final String urlReff = "http://" + pkg + "?pk_campaign=" + source + "&pk_kwd=" + ad;
        if ( firstrun ) {
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    AppatTracker tracker = new AppatTracker();
                    try {
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putLong("firstVisit", date);
                        editor.putString("packageName", pkg);
                        editor.putLong("lastVisit", date);
                        editor.putInt("trackId", trackId);
                        editor.putString("uid", uid);
                        // Writing true keeps the first-run state. A later isFirstLaunch still
                        // takes its first-launch path and sends the first-launch hit, now with the
                        // stored campaign.
                        editor.putBoolean("firstrun", true);
                        // The "id" key is written only here and holds ANDROID_ID, not the
                        // telephony id that is sent as user id.
                        editor.putString("id", deviceId);
                        // count is set to 1 without any hit counted, so the following first-launch
                        // hit resets it to 1 again.
                        editor.putInt("count", 1);
                        editor.commit();
                        tracker.setUrl(urlReff);
                        tracker.setVisitorId(deviceId);
                        tracker.setUrlReferer(urlReff);
                        String cvs = "converted";
                        tracker.setNetwork(1, net_type, sub_type, cvs, ad, source);
                        tracker.setCampain(source);
                        tracker.setUserId(id);
                        tracker.setMaterial(ad);
                        tracker.setIdSite(trackId);
                        tracker.setTokenAuth(uid);
                        tracker.setLocalTime(time);
                        tracker.setAcceptLanguage(localLang);
                        tracker.setResolution(width, height);
                        // This branch leaves "converted" as it is: ReferrerReceiver stored it as
                        // true, with the campaign, before it called this method.
                        tracker.doTrackGoal("2", "1");
                        // userName is used only in this log message and is never sent to the
                        // tracker.
                        Log.i("AppatTracker", "tracking complete! id : ref:" + source + " ad:" + ad + "user:" + userName);
                    } catch (Exception e) {
                        // The error tag differs from the success tag, and the exception itself is
                        // printed separately below.
                        Log.e("ReferrerReceiver", "Error");
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        } else {
            // The returning-run worker sends the goal with stored site id and token, then updates
            // the preferences afterwards.
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    AppatTracker tracker = new AppatTracker();
                    try {
                        long first = settings.getLong("firstVisit", 0);
                        long last = settings.getLong("lastVisit", 0);
                        int track = settings.getInt("trackId", 0);
                        // This local uid hides the uid parameter, so the stored token is sent
                        // instead of the argument.
                        String uid = settings.getString("uid", "");
                        int count = settings.getInt("count", 1);
                        tracker.setUrl(urlReff);
                        tracker.setUserId(id);
                        tracker.setVisitorId(deviceId);
                        tracker.setUrlReferer(urlReff);
                        tracker.setCampain(source);
                        tracker.setMaterial(ad);
                        tracker.setIdSite(track);
                        tracker.setTokenAuth(uid);
                        tracker.setFirstTime(first);
                        String cvs = "converted";
                        tracker.setNetwork(1, net_type, sub_type, cvs, ad, source);
                        tracker.setLastTime(last);
                        tracker.setAcceptLanguage(localLang);
                        tracker.setCountVisit(count);
                        tracker.setLocalTime(time);
                        tracker.setResolution(width, height);
                        tracker.doTrackGoal("2", "1");
                        Log.i("AppatTracker", "tracking complete! id : ref:" + source + " ad:" + ad + "user:" + userName);
                        SharedPreferences.Editor editor = settings.edit();
                        // ReferrerReceiver sets it too. It makes later launch hits in isFirstLaunch
                        // carry the stored camp_id and ref. Neither key is written in this class.
                        editor.putBoolean("converted", true);
                        // lastVisit and count advance only after the goal send and the log line
                        // succeed.
                        editor.putLong("lastVisit", date);
                        editor.putString("packageName", pkg);
                        editor.putInt("count", count + 1);
                        editor.commit();
                    } catch (Exception e) {
                        Log.e("ReferrerReceiver", "Error");
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        }
    }

	/**
	 * Sends the same campaign goal hit as Referer but reads and writes no preferences. It uses the
	 * id argument as the visitor id and sets no user id, first time, last time or count. It still
	 * updates the shared network fields that later hits reuse.
	 */
	public static void TestReffer( final Context context, final String source, final String ad,
															 final String id, final int trackId, final String uid ) {
		final ConnectivityManager connMgr = (ConnectivityManager)
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifi != null && wifi.isConnected() ) {
			net_type = wifi.getTypeName();
			sub_type = wifi.getSubtypeName();
		}

		final NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobile != null && mobile.isConnected()) {
			net_type = mobile.getTypeName();
			sub_type = mobile.getSubtypeName();
		}

		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);

		final int height = displayMetrics.heightPixels;
		final int width = displayMetrics.widthPixels;
		final String pkg = context.getPackageName();
		Calendar c = Calendar.getInstance();
		int seconds = c.get( Calendar.SECOND );
		int minutes = c.get( Calendar.MINUTE );
		int hour	= c.get( Calendar.HOUR_OF_DAY );
		final String time = hour + ":" + minutes + ":" + seconds;
		final String localLang = Locale.getDefault().toString();
		final String url = "http://" + pkg + "?pk_campaign=" + source + "&pk_kwd=" + ad;
		Thread thread = new Thread( new Runnable() {

			public void run() {
                AppatTracker tracker = new AppatTracker();
                try {
                    tracker.setUrl(url);
                    // The caller's id takes the place of ANDROID_ID, so test hits can be sent
                    // under a chosen visitor.
                    tracker.setVisitorId(id);
                    tracker.setUrlReferer(url);
                    String cvs = "converted";
                    tracker.setNetwork(1, net_type, sub_type, cvs, ad, source);
                    tracker.setCampain(source);
                    tracker.setMaterial(ad);
                    tracker.setIdSite(trackId);
                    tracker.setTokenAuth(uid);
                    tracker.setLocalTime(time);
                    tracker.setAcceptLanguage(localLang);
                    tracker.setResolution(width, height);
                    // Same goal arguments as Referer, so test hits and real referral hits reach
                    // the same goal.
                    tracker.doTrackGoal("2", "1");
                    // The success log uses the "TestReceiver" tag, while failures below are logged
                    // under "ReferrerReceiver".
                    Log.i("TestReceiver", "test complete! id : ref:" + source + " ad:" + ad + "id:" + id);
                } catch (Exception e) {
                    Log.e("ReferrerReceiver", "Error");
                    e.printStackTrace();
                }
            }
		} );
		thread.start();
	}
}
