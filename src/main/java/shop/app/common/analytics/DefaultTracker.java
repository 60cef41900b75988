/*
 * Logs the app start and screen views as lifecycle callbacks on an Application. start registers
 * the tracker, after unregistering it from any earlier application, and logs app_start with the
 * package name. From then on, each resumed activity logs screen_view with its class's simple name.
 * Events go to the Android log at info level, tagged with the tracker's name.
 */
package shop.app.common.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/** Records the app start and each screen shown to the log under its name. */
public class DefaultTracker implements Application.ActivityLifecycleCallbacks {
    private static final DefaultTracker instance = new DefaultTracker("DefaultTracker");

    private final String name;
    private Application application;

    protected DefaultTracker(String name) {
        this.name = name;
    }

    public static DefaultTracker getInstance() {
        return instance;
    }

    /** Starts recording for this application (once per application). */
    void start(Application app) {
        // A repeated start with the same application does nothing. This keeps the callbacks from
        // being registered twice and logs app_start only once.
        if (application != app) {
            if (application != null) {
                application.unregisterActivityLifecycleCallbacks(this);
            }
            application = app;
            app.registerActivityLifecycleCallbacks(this);
            track("app_start", app.getPackageName());
        }
    }

    protected void track(String event, String value) {
        Log.i(name, event + ": " + value);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        track("screen_view", activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
