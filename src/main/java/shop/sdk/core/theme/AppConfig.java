package shop.sdk.core.theme;

import android.graphics.Color;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** The app info: its plain fields as a map, and its theme colours. */
public class AppConfig {

    private final JSONObject appInfo;

    public AppConfig(JSONObject appInfo) {
        this.appInfo = appInfo != null ? appInfo : new JSONObject();
    }

    public JSONObject getAppInfo() {
        return appInfo;
    }

    /** The app info's text fields (nested objects and lists left out). */
    public Map<String, String> getConfigMap() {
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = appInfo.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = appInfo.opt(key);
            if (!(value instanceof JSONObject) && !(value instanceof org.json.JSONArray)) {
                map.put(key, String.valueOf(value));
            }
        }
        return map;
    }

    /** A colour of the app info's theme ("title_bar", "title_text", "switch", "link", ...), or null. */
    public Integer getThemeColor(String name) {
        JSONObject theme = appInfo.optJSONObject("theme");
        String value = theme != null ? theme.optString(name, null) : null;
        try {
            return value != null ? Color.parseColor(value) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
