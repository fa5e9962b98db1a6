// Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent): it accepts the session
// and event calls the app makes and sends nothing anywhere.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }

    public static void logEvent(String eventId) {
    }
}
