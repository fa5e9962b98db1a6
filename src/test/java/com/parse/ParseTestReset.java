package com.parse;

/**
 * Parse keeps static state while Robolectric gives each test a new Application, whose onCreate
 * initialises Parse again: tests reset it after each test.
 */
public final class ParseTestReset {

    private ParseTestReset() {
    }

    public static void reset() {
        // The previous test's command queue belongs to a context that is gone.
        Parse.eventuallyQueue = null;
        Parse.destroy();
    }
}
