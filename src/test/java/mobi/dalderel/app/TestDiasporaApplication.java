package mobi.dalderel.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;

import java.lang.reflect.Field;

import com.parse.ParseTestReset;

/**
 * The app's Application for Robolectric (robolectric.properties): Parse keeps static state while
 * each test gets a new Application, so it is reset before the app initialises it again; and the
 * package gets the signing certificate and the network permissions an installed app has (the
 * welcome screen logs its fingerprint; the Facebook SDK checks the permission). AppCompat 23's resource wrappers load drawable classes with the JVM's class loader
 * instead of Robolectric's, so each activity's resources get Robolectric's loader back (a progress
 * bar's drawable fails otherwise).
 */
public class TestDiasporaApplication extends DiasporaApplication {

    @Override
    public void onCreate() {
        try {
            ParseTestReset.reset();
            // What the previous test's requests answered belongs to that test: it is dropped.
            Thread.sleep(100);
            MessageQueue queue = Looper.getMainLooper().getQueue();
            Field messages = MessageQueue.class.getDeclaredField("mMessages");
            messages.setAccessible(true);
            synchronized (queue) {
                messages.set(queue, null);
            }
        } catch (InterruptedException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(this).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[] {new Signature("3082010a0282010100")};
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                try {
                    Field loader = Resources.class.getDeclaredField("mClassLoader");
                    loader.setAccessible(true);
                    loader.set(activity.getResources(), Resources.class.getClassLoader());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }

            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
        super.onCreate();
    }
}
