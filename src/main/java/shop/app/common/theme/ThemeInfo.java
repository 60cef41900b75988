package shop.app.common.theme;

import org.json.JSONObject;

/** The app info's "theme" colours ("#RRGGBB"; null when the shop sets none). */
public class ThemeInfo {
    private final JSONObject theme;

    public ThemeInfo(JSONObject theme) {
        this.theme = theme != null ? theme : new JSONObject();
    }

    private String color(String name) {
        return theme.optString(name, null);
    }

    public String getTitleBarColor() {
        return color("title_bar");
    }

    public String getTitleTextColor() {
        return color("title_text");
    }
}
