package shop.core.lib.store;

import android.content.Context;

import shop.app.common.model.session.SessionData;
import shop.core.lib.config.ConfigData;
import shop.core.lib.data.prefs.AppPreferences;

/** The store as PushSettingView reads it: the same SessionData keys as AppPreferences. */
public class PreferenceStore extends AppPreferences {

    private PreferenceStore(Context context) {
        super(context);
    }

    public static PreferenceStore getInstance(Context context) {
        return new PreferenceStore(context);
    }

    /** The device's push registration id (the push token); null before one was stored. */
    public String getUserId() {
        return (String) session().getValue(SessionData.KEY_PUSH_TOKEN, SessionData.ValueType.STRING);
    }

    public ConfigData getConfigData() {
        return new ConfigData(session().getAppInfo());
    }
}
