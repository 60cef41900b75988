package base.app.common.bar;

import android.graphics.Color;

import org.json.JSONObject;

/** The bars' colours from the app info's "theme" and "status_bar"; defaults when missing. */
public class BarConfig {

    private final int titleBarColor;
    private final int titleTextColor;
    private final int tabColor;
    private final int statusBarColor;

    public BarConfig(JSONObject appInfo) {
        JSONObject theme = appInfo.optJSONObject("theme");
        JSONObject statusBar = appInfo.optJSONObject("status_bar");
        titleBarColor = color(theme, "title_bar", "#222222");
        titleTextColor = color(theme, "title_text", "#FFFFFF");
        tabColor = color(theme, "tab", "#333333");
        statusBarColor = color(statusBar, "color", "#000000");
    }

    private static int color(JSONObject json, String name, String fallback) {
        try {
            return Color.parseColor(json == null ? fallback : json.optString(name, fallback));
        } catch (IllegalArgumentException e) {
            return Color.parseColor(fallback);
        }
    }

    public int getTitleBarColor() {
        return titleBarColor;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public int getTabColor() {
        return tabColor;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }
}
