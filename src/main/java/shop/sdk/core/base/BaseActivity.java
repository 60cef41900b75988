package shop.sdk.core.base;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.setting.SettingViewContract;
import com.garnotra.ec.utils.AppUtils;

import org.json.JSONObject;

import java.util.HashMap;

import shop.app.common.db.PushDatabase;
import shop.app.common.model.PushHistoryItem;
import shop.app.common.network.ApiClient;
import shop.sdk.core.R;
import shop.sdk.core.api.ApiManager.ApiCallback;

/**
 * Base of the settings screen: binds the screen's callbacks, runs the login check, auto-login and
 * push count requests behind them, and keeps the user info read from the session.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnTouchListener {

    private static final String API = "/openapi/app/v2/";

    private SettingManager settingManager;
    private ApiCallback pushCallback;
    private ApiCallback loginCallback;
    private ApiCallback loginCheckCallback;
    private String checkType = "";
    private HashMap<String, String> loginInfo;

    protected abstract void bindPushCallback();

    protected abstract void bindViewCallbacks();

    protected abstract void initViews();

    protected abstract void onContentViewReady(View contentView);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViewCallbacks();
        bindPushCallback();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A login kept from an earlier run (or a long pause) is checked with the API again.
        if (getSettingManager().isLoggedIn() && getSettingManager().isLoginCheckNeeded()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("member_id", getSettingManager().getMemberId());
            sendLoginRequest("logincheck", params, loginCallback);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onContentViewReady(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
    }

    /** Pressed-state feedback for the tappable areas; the tap itself goes on to the click listener. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setAlpha(0.6f);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setAlpha(1f);
        }
        return false;
    }

    public SettingManager getSettingManager() {
        if (settingManager == null) {
            settingManager = new SettingManager(this);
        }
        return settingManager;
    }

    protected void setPushCallback(ApiCallback callback) {
        pushCallback = callback;
    }

    protected void setLoginCallback(ApiCallback callback) {
        loginCallback = callback;
    }

    protected void setLoginCheckCallback(ApiCallback callback) {
        loginCheckCallback = callback;
    }

    /** The type ("logincheck" or "autologin") of the last login request. */
    public String getCheckType() {
        return checkType;
    }

    /** The parameters of the last login request. */
    public HashMap<String, String> getLoginInfo() {
        return loginInfo;
    }

    /** Sends the auto-login setting with a loading indicator; the answer goes to the callback. */
    public void requestAutoLogin(boolean autoLogin, ApiCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("member_id", getSettingManager().getMemberId());
        params.put("value", autoLogin ? "T" : "F");
        AppUtils.getInstance().showProgress(this);
        sendLoginRequest("autologin", params, callback);
    }

    /** Sends the last login request again with the given info; the answer goes to the login check callback. */
    public void retryLoginRequest(HashMap<String, String> info) {
        sendLoginRequest(checkType, info, loginCheckCallback);
    }

    private void sendLoginRequest(final String type, final HashMap<String, String> params, final ApiCallback callback) {
        checkType = type;
        loginInfo = params;
        ApiClient.getInstance(this).post(API + type, params, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                if (type.equals("autologin")) {
                    getSettingManager().setAutoLogin("T".equals(params.get("value")));
                } else {
                    getSettingManager().onLoginChecked(((JSONObject) result).optJSONArray(type).optJSONObject(0));
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(CommonErrorCode error) {
                if (type.equals("logincheck") && error.getCode() == 200) {
                    getSettingManager().onLoginChecked();
                }
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /** Counts the unread pushes of the stored push history and hands the count to the push callback. */
    public void requestPushCount() {
        int count = 0;
        PushDatabase db = new PushDatabase(this);
        for (PushHistoryItem item : db.getItems("normal")) {
            if (!item.isRead()) {
                count++;
            }
        }
        db.close();
        getSettingManager().setPushCount(count);
        if (pushCallback != null) {
            pushCallback.onSuccess(count);
        }
    }

    public UserInfo getUserInfo() {
        SettingManager manager = getSettingManager();
        return new UserInfo(manager.getMemberId(), manager.getMemberName(), manager.getMemberType(),
                manager.isLoggedIn(), manager.isAutoLogin());
    }

    /** Shows the user info in the screen's login area (noting it for hasLoginChanged) and reloads the push count. */
    public void applyUserInfo(UserInfo info) {
        getSettingManager().initialize();
        View view = findViewById(R.id.container);
        if (view instanceof SettingViewContract) {
            ((SettingViewContract) view).setAutoLoginUi(info.autoLogin, info.loggedIn, info.name, info.memberType,
                    info.id, info.loggedIn, info.autoLogin, info.loggedIn);
        }
        requestPushCount();
    }

    public void initToolbar(View view, String title, boolean back, boolean right, View.OnClickListener listener) {
        AppUtils.getInstance().setupTitleBar(view, title, back, right, listener);
    }

    protected void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    /** The logged-in member as the session holds it. */
    public static class UserInfo {
        public final String id;
        public final String name;
        public final String memberType;
        public final boolean loggedIn;
        public final boolean autoLogin;

        public UserInfo(String id, String name, String memberType, boolean loggedIn, boolean autoLogin) {
            this.id = id;
            this.name = name;
            this.memberType = memberType;
            this.loggedIn = loggedIn;
            this.autoLogin = autoLogin;
        }
    }
}
