// Stand-in for the Localytics analytics SDK (com.localytics.android.Localytics): it accepts the
// session, screen and event calls the app makes and sends nothing anywhere.
package com.localytics.android;

import java.util.Map;

public final class Localytics {

    private Localytics() {
    }

    public static void openSession() {
    }

    public static void closeSession() {
    }

    public static void upload() {
    }

    public static void tagScreen(String screen) {
    }

    public static void tagEvent(String event) {
    }

    public static void tagEvent(String event, Map<String, String> attributes) {
    }

    public static void tagEvent(String event, Map<String, String> attributes, long customerValueIncrease) {
    }
}
