/*
 * Delegates every read and write to the SessionData from SessionProvider, fetched anew on each
 * call, so the settings screens and the rest of the app share one preferences file. Its ValueType
 * mirrors SessionData's by constant name, and the push flags use SessionData.pushKey, so both
 * sides read the same key.
 */
package shop.core.lib.data.prefs;

import android.content.Context;

import com.garnotra.ec.pushsetting.PushType;
import com.garnotra.ec.utils.AppUtils;

import shop.app.common.model.session.SessionData;
import shop.app.common.provider.SessionProvider;

/** The push settings screen's view of the one store (SessionData); it keeps nothing itself. */
public class AppPreferences {

    /**
     * Must keep the same constant names as SessionData.ValueType, because getValue converts
     * between them by name.
     */
    public enum ValueType { STRING, BOOLEAN, INT, LONG }

    private final Context context;

    public AppPreferences(Context context) {
        this.context = context;
    }

    protected SessionData session() {
        return SessionProvider.get(context);
    }

    public Object getValue(String key, ValueType type) {
        // valueOf throws IllegalArgumentException if a constant name has no match in
        // SessionData.ValueType.
        return session().getValue(key, SessionData.ValueType.valueOf(type.name()));
    }

    public void setValue(String key, Object value) {
        session().setValue(key, value);
    }

    /** The key the push service reads for the same type. */
    public boolean isPushEnabled(PushType type) {
        return (Boolean) session().getValue(SessionData.pushKey(type.name()), SessionData.ValueType.BOOLEAN);
    }

    public void setPushEnabled(PushType type, boolean enabled) {
        session().setValue(SessionData.pushKey(type.name()), enabled);
    }

    public boolean isAutoLogin() {
        return session().isAutoLoginEnabled();
    }

    public boolean isLoginDone() {
        return session().isLoggedIn();
    }

    public String getMemberId() {
        return session().getMemberId();
    }

    /** The stored country, else the app info's; never null. */
    public String getCountryCode() {
        String code = session().getCountryCode();
        // Example: with nothing stored and no country_code in the app info, optString gives "".
        return code != null ? code : session().getAppInfo().optString("country_code");
    }

    public String getLanguageCode() {
        String code = session().getLanguageCode();
        return code != null ? code : session().getAppInfo().optString("language_code");
    }

    public boolean needsLoginCheck() {
        return session().isLoginCheckNeeded();
    }

    /** The login check failed: the member is logged out. */
    public void resetLoginState() {
        AppUtils.getInstance().clearLoginInfo(context);
    }

    public void onActivityPaused() {
        session().onActivityPaused();
    }

    public void onActivityResumed() {
        // Forwarded so that the thirty-minute login check also counts pauses on the settings
        // screens.
        session().onActivityResumed();
    }
}
