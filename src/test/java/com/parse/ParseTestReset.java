package com.parse;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Parse keeps static state while Robolectric gives each test a new Application, whose onCreate
 * initialises Parse again: it is reset first, once the requests the previous test left running
 * have answered (their callbacks would otherwise reach this test's main looper).
 */
public final class ParseTestReset {

    private ParseTestReset() {
    }

    public static void reset() throws InterruptedException {
        ThreadPoolExecutor network = (ThreadPoolExecutor) ParseRequest.NETWORK_EXECUTOR;
        long end = System.currentTimeMillis() + 10000;
        while ((network.getActiveCount() > 0 || !network.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // The previous test's command queue belongs to a context that is gone.
        Parse.eventuallyQueue = null;
        Parse.destroy();
    }
}
