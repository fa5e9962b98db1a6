package mobi.dalderel.app;

import com.parse.ParseTestReset;

/**
 * The app's Application for Robolectric (robolectric.properties): Parse keeps static state while
 * each test gets a new Application, so it is reset before the app initialises it again.
 */
public class TestDiasporaApplication extends DiasporaApplication {

    @Override
    public void onCreate() {
        ParseTestReset.reset();
        super.onCreate();
    }
}
