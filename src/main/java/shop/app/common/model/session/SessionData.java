/*
 * Holds the app's session state in a private SharedPreferences file and hands it out through one
 * static instance that init sets. Values are read and written by key with getValue and setValue,
 * typed by ValueType, and the named getters and setters wrap those two calls. The app info JSON is
 * kept both as a stored string and as an in-memory copy that getAppInfo loads lazily. A login
 * check is requested through KEY_LOGIN_CHECK_NEEDED when auto-login restores a login or when a
 * screen returns after more than thirty minutes, and onLoginChecked clears it. init must run
 * before any read, because every accessor goes through prefs.
 */
package shop.app.common.model.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import app.shop.core.common.state.AppState;

import com.garnotra.ec.plusjyp3602022.R;
import com.garnotra.ec.pushsetting.PushSettingType;
import com.garnotra.ec.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import shop.app.common.theme.ThemeInfo;

/**
 * The one session store: all app state in the SharedPreferences file "session". Every other state
 * class reads and writes through it with the keys below.
 */
public class SessionData {

    /**
     * Chooses which SharedPreferences getter getValue uses; STRING is also the default branch.
     */
    public enum ValueType { STRING, BOOLEAN, INT, LONG }

    public static final String KEY_API_BASE_URL = "key_api_base_url";
    public static final String KEY_COUNTRY_CODE = "key_country_code";
    public static final String KEY_LANGUAGE_CODE = "key_language_code";
    public static final String KEY_SHOP_NO = "key_shop_no";
    public static final String KEY_APP_NAME = "key_app_name";
    public static final String KEY_APP_VERSION = "key_app_version";
    public static final String KEY_APP_INFO = "key_app_info";
    public static final String KEY_PUSH_TOKEN = "key_push_token";
    public static final String KEY_MEMBER_ID = "key_member_id";
    public static final String KEY_MEMBER_NAME = "key_member_name";
    public static final String KEY_MEMBER_TYPE = "key_member_type";
    public static final String KEY_IS_LOGIN = "key_is_login";
    public static final String KEY_IS_AUTO_LOGIN = "key_is_auto_login";
    public static final String KEY_LOGIN_CHECK_NEEDED = "key_login_check_needed";
    public static final String KEY_FIRST_RUN_DONE = "key_first_run_done";
    public static final String KEY_PUSH_COUNT = "key_push_count";
    public static final String KEY_PUSH_BOX_ENABLED = "key_is_push_box_enabled";
    public static final String KEY_DEBUG_MODE = "key_debug_mode";
    public static final String KEY_POPUP_HIDDEN_PREFIX = "key_popup_hidden_";
    /** + an API path: set by markForRefresh, the next read of that path fetches again. */
    public static final String KEY_REFRESH_PREFIX = "key_refresh_";

    /** A screen back after this long away checks the login again. */
    private static final long LOGIN_CHECK_INTERVAL = 30 * 60 * 1000L;

    /**
     * Set only by init, so getInstance returns null until some init call has run.
     */
    private static SessionData instance;

    private Context context;
    private SharedPreferences prefs;
    private ConnectivityManager connectivityManager;
    /**
     * In-memory copy of KEY_APP_INFO; null means it has not been loaded yet, and getAppInfo fills
     * it from storage.
     */
    private JSONObject appInfo;
    /**
     * Time of the last onActivityPaused in milliseconds; 0 means no pause is pending, which makes
     * onActivityResumed skip the check.
     */
    private long pausedAt;

    private final BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A device locale change does not replace the shop's: the stored one is put back.
            if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())
                    && getCountryCode() != null && getLanguageCode() != null) {
                AppUtils.getInstance().applyLocale(context.getApplicationContext(), getCountryCode(), getLanguageCode());
            }
        }
    };

    /**
     * Can return null before init; SessionProvider.get creates and initialises an instance in that
     * case.
     */
    public static SessionData getInstance() {
        return instance;
    }

    /** Binds the store to the application's preferences; calling it again rebinds. */
    public void init(Context context) {
        // Keeps the application context when there is one, so the long-lived instance does not
        // hold an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = this.context.getSharedPreferences("session", Context.MODE_PRIVATE);
        // Drops the cached app info so the next getAppInfo reloads it from the newly bound file.
        appInfo = null;
        // The object initialised last becomes the shared one; an earlier instance keeps its own
        // fields.
        instance = this;
    }

    public static String pushKey(String pushTypeName) {
        if ("etiquette".equals(pushTypeName)) {
            return "key_is_push_etiquette_accept";
        }
        // Example: the type name "event" gives "key_is_push_event_accept".
        return "key_is_push_" + pushTypeName + "_accept";
    }

    /**
     * A missing key gives the type's default: false, 0, 0L, or null for strings. SharedPreferences
     * throws ClassCastException when a key holds a different type than the one asked for.
     */
    public Object getValue(String key, ValueType type) {
        switch (type) {
            case BOOLEAN:
                return prefs.getBoolean(key, false);
            case INT:
                return prefs.getInt(key, 0);
            case LONG:
                return prefs.getLong(key, 0L);
            default:
                return prefs.getString(key, null);
        }
    }

    public void setValue(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        // A null value removes the key, so the next read returns the default from getValue.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other object is stored as its toString; for example, a JSONObject becomes its
            // JSON text.
            editor.putString(key, value.toString());
        }
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a getValue that follows already sees the new value.
        editor.apply();
    }

    public JSONObject getAppInfo() {
        // Loads the stored app info on the first call after init; afterwards the cache is never
        // null, because applyStoredSetting substitutes {} for null.
        if (appInfo == null) {
            applyStoredSetting(getStoredSetting());
        }
        return appInfo;
    }

    public void setAppInfo(JSONObject appInfo) {
        setValue(KEY_APP_INFO, appInfo == null ? null : appInfo.toString());
        // Null removes the stored key but caches an empty object, so getAppInfo still never
        // returns null.
        this.appInfo = appInfo == null ? new JSONObject() : appInfo;
    }

    /** The app info the last run stored ({} when none). */
    public JSONObject getStoredSetting() {
        String stored = (String) getValue(KEY_APP_INFO, ValueType.STRING);
        if (stored != null) {
            try {
                return new JSONObject(stored);
            } catch (JSONException e) {
                AppUtils.getInstance().log(e.toString());
            }
        }
        return new JSONObject();
    }

    /** Makes the stored app info the session's current one. */
    public void applyStoredSetting(JSONObject setting) {
        appInfo = setting == null ? new JSONObject() : setting;
    }

    /** The stored auto-login option. */
    public boolean getStoredOption() {
        return isAutoLoginEnabled();
    }

    /** With auto-login on, a login kept from the last run is checked with the API again. */
    public void applyStoredOption(boolean autoLogin) {
        // A check is flagged only when a login is stored; without auto-login the stored login is
        // not flagged here.
        if (autoLogin && isLoggedIn()) {
            setValue(KEY_LOGIN_CHECK_NEEDED, true);
        }
    }

    public String getApiBaseUrl() {
        String url = (String) getValue(KEY_API_BASE_URL, ValueType.STRING);
        // A stored base URL overrides the resource; when no key_api_base_url is stored,
        // R.string.api_base_url is used.
        return url != null ? url : context.getString(R.string.api_base_url);
    }

    public void setConnectivityManager(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    public String getCountryCode() {
        return (String) getValue(KEY_COUNTRY_CODE, ValueType.STRING);
    }

    public String getLanguageCode() {
        return (String) getValue(KEY_LANGUAGE_CODE, ValueType.STRING);
    }

    public BroadcastReceiver getLocaleReceiver() {
        return localeReceiver;
    }

    public String getAppName() {
        return (String) getValue(KEY_APP_NAME, ValueType.STRING);
    }

    public void setAppName(String appName) {
        setValue(KEY_APP_NAME, appName);
    }

    public void setAppVersion(String appVersion) {
        setValue(KEY_APP_VERSION, appVersion);
    }

    public void setPushToken(String pushToken) {
        setValue(KEY_PUSH_TOKEN, pushToken);
    }

    /** The next read of each path fetches it again instead of using what is kept (no flags are defined). */
    public void markForRefresh(String[] paths, int flags) {
        for (String path : paths) {
            // Each path gets its own key; /openapi/app/v2/pushhistory becomes
            // key_refresh_/openapi/app/v2/pushhistory, and SyncRequest removes that key after a
            // successful sync.
            setValue(KEY_REFRESH_PREFIX + path, true);
        }
    }

    public boolean isPushSettingEnabled(PushSettingType type) {
        // Reads the same key as AppPreferences.isPushEnabled, built by pushKey from the enum
        // constant's name; an unset key reads as false.
        return (Boolean) getValue(pushKey(type.name()), ValueType.BOOLEAN);
    }

    /** True while the intro screen runs. */
    public boolean isIntroAlive() {
        return AppState.isActive();
    }

    /** Stored in place of a push value that cannot be put into JSON. */
    public Object getFallbackValue() {
        return "";
    }

    public long getTimestamp() {
        return System.currentTimeMillis();
    }

    public String getMemberId() {
        return (String) getValue(KEY_MEMBER_ID, ValueType.STRING);
    }

    public boolean isLoggedIn() {
        return (Boolean) getValue(KEY_IS_LOGIN, ValueType.BOOLEAN);
    }

    public ThemeInfo getThemeInfo() {
        // A missing "theme" object yields a ThemeInfo with no colours, whose getters then return
        // null.
        JSONObject theme = getAppInfo().optJSONObject("theme");
        return new ThemeInfo(theme != null ? theme : new JSONObject());
    }

    public boolean isAutoLoginEnabled() {
        return (Boolean) getValue(KEY_IS_AUTO_LOGIN, ValueType.BOOLEAN);
    }

    public boolean isLoginCheckNeeded() {
        return (Boolean) getValue(KEY_LOGIN_CHECK_NEEDED, ValueType.BOOLEAN);
    }

    public void onLoginChecked() {
        setValue(KEY_LOGIN_CHECK_NEEDED, false);
    }

    public void onActivityPaused() {
        pausedAt = System.currentTimeMillis();
    }

    public void onActivityResumed() {
        // Example: pausing at time t and resuming at t + 1,860,000 ms (31 minutes) with a login
        // stored exceeds the 30-minute interval, so the check is flagged.
        if (pausedAt > 0 && System.currentTimeMillis() - pausedAt > LOGIN_CHECK_INTERVAL && isLoggedIn()) {
            setValue(KEY_LOGIN_CHECK_NEEDED, true);
        }
        // Reset so that a second resume without a new pause cannot trigger the check again.
        pausedAt = 0;
    }
}
