package shop.core.lib.config;

import org.json.JSONObject;

/** The app info's settings that the push settings screen uses: its custom labels. */
public class ConfigData {

    private final JSONObject labels;

    public ConfigData(JSONObject appInfo) {
        JSONObject found = appInfo != null ? appInfo.optJSONObject("labels") : null;
        labels = found != null ? found : new JSONObject();
    }

    /** View id name -> custom text. */
    public JSONObject getLabels() {
        return labels;
    }
}
