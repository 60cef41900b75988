package app.shop.core.data;

import android.content.Context;
import android.provider.Settings;

import org.json.JSONObject;

import shop.app.common.model.session.SessionData;
import shop.app.common.provider.SessionProvider;

/**
 * The app data a screen of app.shop.core reads: a thin wrapper over the session store.
 */
public class AppData {

    private final Context context;
    private final SessionData session;
    private final DataSource dataSource;

    public AppData(final Context context) {
        this.context = context;
        session = SessionProvider.get(context);
        dataSource = new DataSource(session);
    }

    public SessionData getSession() {
        return session;
    }

    /**
     * The source of the app-info load (DataTask).
     */
    public DataSource getDataSource() {
        return dataSource;
    }

    public JSONObject getAppInfo() {
        return session.getAppInfo();
    }

    /**
     * The app info's user agent; null (the web view's default) when it names none.
     */
    public String getUserAgent() {
        final String userAgent = getAppInfo().optString("user_agent");
        return userAgent.isEmpty() ? null : userAgent;
    }

    /**
     * True until the push agreement was answered.
     */
    public boolean isFirstRun() {
        return !(Boolean) session.getValue(SessionData.KEY_FIRST_RUN_DONE, SessionData.ValueType.BOOLEAN);
    }

    /**
     * The answer is the push setting the settings screens switch ("all").
     */
    public void setPushAgreed(final boolean agreed) {
        session.setValue(SessionData.pushKey("all"), agreed);
        session.setValue(SessionData.KEY_FIRST_RUN_DONE, true);
    }

    public void setLocale(final String language, final String country) {
        session.setValue(SessionData.KEY_LANGUAGE_CODE, language);
        session.setValue(SessionData.KEY_COUNTRY_CODE, country);
    }

    /**
     * The id the API keeps this device's push agreement and token under.
     */
    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
