package mobi.dalderel.app.activity;

/**
 * Runs the country detection off the main thread: it waits on the geocoder and on Places.
 */
class DetectCountryRunnable implements Runnable {
    final SignUpOrLoginActivity activity;

    DetectCountryRunnable(SignUpOrLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.detectCountry();
    }
}
