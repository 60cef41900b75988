package app.shop.core.common.state;

/** Whether the intro is running: set by IntroActivity on create and cleared when the intro ends. */
public class AppState {
    private static volatile boolean active;

    public static void setActive(boolean isActive) {
        active = isActive;
    }

    public static boolean isActive() {
        return active;
    }
}
