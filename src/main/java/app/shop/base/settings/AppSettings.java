/*
 * Reads display options from the app info stored in the session and keeps the debug flag in that
 * same session. getInstance keeps one instance but replaces it whenever the session provider
 * returns a different session object, so values come from the current store. Flags are string
 * values: four options are on only for "T", while the bottom menu is on unless its value is "F".
 */
package app.shop.base.settings;

import android.content.Context;
import android.webkit.CookieManager;

import org.json.JSONObject;

import shop.app.common.model.session.SessionData;
import shop.app.common.provider.SessionProvider;

/** The main screen's settings: the stored app info's display options and the debug mode, from the one store. */
public class AppSettings {

    private static AppSettings instance;

    private final SessionData session;

    private AppSettings(SessionData session) {
        this.session = session;
    }

    public static AppSettings getInstance(Context context) {
        SessionData session = SessionProvider.get(context);
        // The sessions are compared by identity, so any new session object from the provider
        // rebuilds the wrapper.
        if (instance == null || instance.session != session) {
            instance = new AppSettings(session);
        }
        return instance;
    }

    /**
     * A missing or non-object section becomes an empty object, so the getters fall back to their
     * defaults instead of failing on null.
     */
    private JSONObject section(String name) {
        JSONObject section = session.getAppInfo().optJSONObject(name);
        return section != null ? section : new JSONObject();
    }

    public boolean isHttpsEnabled() {
        return "T".equals(session.getAppInfo().optString("https"));
    }

    public boolean isCacheEnabled() {
        return "T".equals(session.getAppInfo().optString("cache_enabled"));
    }

    public boolean isStatusBarTranslucent() {
        return "T".equals(section("status_bar").optString("translucent"));
    }

    public String getStatusBarColor() {
        return section("status_bar").optString("color", "#000000");
    }

    public boolean isBottomMenuEnabled() {
        // A missing section or key gives an empty string, which is not "F", so the menu is shown
        // by default.
        return !"F".equals(section("bottom_menu").optString("enabled"));
    }

    public boolean isBottomMenuAutoHide() {
        return "T".equals(section("bottom_menu").optString("auto_hide"));
    }

    /** "style" (themed icons) or another mode (plain icons). */
    public String getBottomMenuMode() {
        return section("bottom_menu").optString("mode", "style");
    }

    public String getBottomMenuTheme() {
        return section("bottom_menu").optString("theme", "WHITE");
    }

    public CookieManager getCookieManager() {
        return CookieManager.getInstance();
    }

    public boolean isDebugMode() {
        // Unboxing needs the store to return a Boolean, not null, for this key.
        return (Boolean) session.getValue(SessionData.KEY_DEBUG_MODE, SessionData.ValueType.BOOLEAN);
    }

    public void setDebugMode(boolean debugMode) {
        session.setValue(SessionData.KEY_DEBUG_MODE, debugMode);
    }
}
