package base.app.common.web.client;

/**
 * State of the main web client: whether a page is loading, and the launch flag that the main
 * screen sets when it starts, so the first finished page shows the start popups once.
 */
public class WebClientState {

    private static boolean launchFlag;

    private boolean loading;

    public static void setLaunchFlag(boolean launched) {
        launchFlag = launched;
    }

    /** True once after setLaunchFlag(true): the flag is cleared by reading it. */
    public static boolean consumeLaunchFlag() {
        boolean launched = launchFlag;
        launchFlag = false;
        return launched;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
