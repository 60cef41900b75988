package shop.app.common.analytics;

import android.app.Application;

/** Registers the app's trackers; a registered tracker records the app's screens from then on. */
public class AnalyticsManager {
    private static final AnalyticsManager instance = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return instance;
    }

    public void register(DefaultTracker tracker, Application application) {
        tracker.start(application);
    }
}
