// Stand-in for Google Analytics v3's EasyTracker (com.google.analytics.tracking.android): it
// accepts the activity start and stop calls the app makes and sends nothing anywhere.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {

    private static EasyTracker instance;

    private EasyTracker() {
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void activityStart(Activity activity) {
    }

    public void activityStop(Activity activity) {
    }
}
