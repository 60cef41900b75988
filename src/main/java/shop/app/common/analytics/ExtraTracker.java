package shop.app.common.analytics;

/** The extra tracker one mall uses besides the default one. */
public class ExtraTracker extends DefaultTracker {
    private static final ExtraTracker instance = new ExtraTracker();

    private ExtraTracker() {
        super("ExtraTracker");
    }

    public static ExtraTracker getInstance() {
        return instance;
    }
}
