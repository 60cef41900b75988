package shop.sdk.core.base;

import android.content.Context;

import com.garnotra.ec.utils.AppUtils;

import org.json.JSONObject;

import shop.app.common.model.session.SessionData;
import shop.app.common.model.session.SessionData.ValueType;
import shop.app.common.provider.SessionProvider;

/** The settings screen's view of the session store. */
public class SettingManager {

    private final Context context;
    private final SessionData session;
    private String loginState;

    public SettingManager(Context context) {
        this.context = context;
        session = SessionProvider.get(context);
    }

    /** Notes the login state the screen shows, so hasLoginChanged can tell a change. */
    public void initialize() {
        loginState = currentLoginState();
    }

    private String currentLoginState() {
        return isLoggedIn() + ":" + getMemberId();
    }

    /** True once when the login state differs from the one noted last. */
    public boolean hasLoginChanged() {
        String state = currentLoginState();
        boolean changed = !state.equals(loginState);
        loginState = state;
        return changed;
    }

    /** The API does not know the member any more: the kept login is dropped. */
    public void handleLoginCheck() {
        logout();
    }

    public void logout() {
        AppUtils.getInstance().clearLoginInfo(context);
    }

    public boolean isLoggedIn() {
        return session.isLoggedIn();
    }

    public boolean isLoginCheckNeeded() {
        return session.isLoginCheckNeeded();
    }

    public void onLoginChecked() {
        session.onLoginChecked();
    }

    /** A passed check: the member's name and type as the API answered them. */
    public void onLoginChecked(JSONObject member) {
        session.setValue(SessionData.KEY_MEMBER_NAME, member.optString("name", null));
        session.setValue(SessionData.KEY_MEMBER_TYPE, member.optString("type", null));
        onLoginChecked();
    }

    public String getMemberId() {
        return session.getMemberId();
    }

    public String getMemberName() {
        return (String) session.getValue(SessionData.KEY_MEMBER_NAME, ValueType.STRING);
    }

    public String getMemberType() {
        return (String) session.getValue(SessionData.KEY_MEMBER_TYPE, ValueType.STRING);
    }

    public boolean isAutoLogin() {
        return session.isAutoLoginEnabled();
    }

    public void setAutoLogin(boolean autoLogin) {
        session.setValue(SessionData.KEY_IS_AUTO_LOGIN, autoLogin);
    }

    /** The settings screen's push switch is the "all" push setting. */
    public boolean isPushEnabled() {
        return (Boolean) session.getValue(SessionData.pushKey("all"), ValueType.BOOLEAN);
    }

    public void setPushEnabled(boolean enabled) {
        session.setValue(SessionData.pushKey("all"), enabled);
    }

    public int getPushCount() {
        return (Integer) session.getValue(SessionData.KEY_PUSH_COUNT, ValueType.INT);
    }

    public void setPushCount(int count) {
        session.setValue(SessionData.KEY_PUSH_COUNT, count);
    }

    public String getAppVersion() {
        return (String) session.getValue(SessionData.KEY_APP_VERSION, ValueType.STRING);
    }

    public org.json.JSONObject getAppInfo() {
        return session.getAppInfo();
    }
}
