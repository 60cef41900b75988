/*
 * Reads the tab colour from the app info's theme object once, in the constructor, and keeps the
 * parsed value.
 */
package base.app.common.bar;

import android.graphics.Color;

import org.json.JSONObject;

/** The bars' tab colour from the app info's "theme"; a default when missing. */
public class BarConfig {

    private static final String DEFAULT_TAB = "#333333";

    private final int tabColor;

    public BarConfig(JSONObject appInfo) {
        JSONObject theme = appInfo.optJSONObject("theme");
        int color;
        try {
            // A missing theme or tab key gives the default. A string that Color.parseColor rejects
            // with IllegalArgumentException also falls back to it.
            color = Color.parseColor(theme == null ? DEFAULT_TAB : theme.optString("tab", DEFAULT_TAB));
        } catch (IllegalArgumentException e) {
            color = Color.parseColor(DEFAULT_TAB);
        }
        tabColor = color;
    }

    public int getTabColor() {
        return tabColor;
    }
}
