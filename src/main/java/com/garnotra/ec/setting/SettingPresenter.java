/*
 * Runs the settings screen. On creation it wires its own click handler and itself into the view;
 * on each intent it either reloads the app info when none is stored or refreshes the view from the
 * config's app info and the SettingManager's session values. Clicks are routed by view id to child
 * screens, dialogs or back navigation. The push switch posts the setting of type all to the API
 * and stores it only on success, while auto-login changes go through the activity. loginUpdated is
 * set by logout and by the view; autoLoginChecked marks switch changes the view makes itself.
 */
package com.garnotra.ec.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import app.shop.core.data.AppData;
import app.shop.core.data.DataSource;
import app.shop.core.data.task.DataTask;

import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.coupon.CouponActivity;
import com.garnotra.ec.license.LicenseActivity;
import com.garnotra.ec.login.LoginActivity;
import com.garnotra.ec.multishop.MultiShopActivity;
import com.garnotra.ec.pushbox.PushNotiBoxActivity;
import com.garnotra.ec.pushsetting.PushSettingActivity;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.OnSingleClickListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import shop.app.common.network.ApiClient;
import shop.sdk.core.R;
import shop.sdk.core.api.ApiManager.ApiCallback;
import shop.sdk.core.api.model.SettingInfo;
import shop.sdk.core.base.SettingManager;
import shop.sdk.core.component.AppComponent;

/**
 * Fills the settings view from the session and the app info, sends the switches' changes to the
 * API and opens the child screens (login 1, coupon box 3, push box 4, push settings 6).
 */
public class SettingPresenter implements SettingPresenterContract {

    private final SettingActivity activity;
    private final SettingManager manager;
    private final SettingView view;
    /**
     * Read back through isLoginUpdated; set true by logout, otherwise only by the view through
     * setLoginUpdated.
     */
    private boolean loginUpdated;
    private boolean autoLoginChecked;

    public SettingPresenter(SettingActivity activity, SettingManager manager, SettingView view) {
        this.activity = activity;
        this.manager = manager;
        this.view = view;
        // The listener must be set before setPresenter inflates the views that take it.
        view.setOnSingClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onViewClick(v);
            }
        });
        view.setPresenter(this);
    }

    public void handleIntent(Bundle extras) {
        // An empty app info means nothing was loaded; refresh then waits for loadAppInfo's
        // success, and a coupon box link in these extras is not followed.
        if (manager.getAppInfo().length() == 0) {
            loadAppInfo();
            return;
        }
        refresh();
        // The main screen's popup asks for the coupon box through this screen.
        if (extras != null && "APP_COUPON_BOX".equals(extras.getString("LINK_TYPE"))) {
            openCouponBox();
        }
    }

    public void handleNewIntent(Bundle extras) {
        // A new intent is handled like the first, coupon box link included.
        handleIntent(extras);
    }

    public Map<String, String> getConfigMap() {
        return AppComponent.get(activity).getConfig().getConfigMap();
    }

    @Override
    public void refresh() {
        // The view resets itself first; the steps below fill each area again.
        view.refresh();
        JSONObject info = AppComponent.get(activity).getConfig().getAppInfo();
        // The second argument is always true; the switch is locked while the system blocks this
        // app's notifications, whatever the stored push setting.
        view.updateLoginSwitch(manager.isPushEnabled(), true,
                !NotificationManagerCompat.from(activity).areNotificationsEnabled());
        view.setCouponAreaUI(info.optString("coupon_is_used"));
        JSONArray shops = info.optJSONArray("shops");
        // Two or more shops show the area; a missing or one-entry shops array hides it.
        view.setMultiShopAreaUI(shops != null && shops.length() > 1);
        SettingInfo settingInfo = new SettingInfo(info.optJSONObject("service_list"));
        view.setServiceList(settingInfo.getItems(), settingInfo.getTitle());
        String customerCenter = info.optString("customer_center");
        // optString gives an empty text for a missing key, which reaches the view as null.
        view.setConsumerCenterAreaUI(customerCenter.length() > 0 ? customerCenter : null);
        view.setAccountInfo(manager.getMemberName(), manager.getMemberId(), manager.isLoggedIn());
        ((TextView) view.getAppVerArea().findViewById(R.id.versionText)).setText(manager.getAppVersion());
        view.setPushNewPushIcon(manager.getPushCount());
    }

    /** Without a stored app info the screen has nothing to show: it is loaded again. */
    private void loadAppInfo() {
        // Success refreshes the whole screen; failure shows the view's fatal error.
        DataSource source = new AppData(activity).getDataSource();
        source.setCallback(new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                refresh();
            }

            @Override
            public void onError(CommonErrorCode error) {
                view.showFatalError(error);
            }
        });
        new DataTask(source, activity).start();
    }

    private void onViewClick(View v) {
        // Ids are tested in order and only the first match acts; an unknown id does nothing.
        int id = v.getId();
        if (id == R.id.right_button) {
            activity.onBackPressed();
        } else if (id == R.id.loginInfoArea || id == R.id.controlLoginArea
                || (id == R.id.viewAccount && !manager.isLoggedIn())) {
            // The account view leads here only while logged out; the two login areas always do.
            activity.startActivityForResult(new Intent(activity, LoginActivity.class), 1);
        } else if (id == R.id.settingArea) {
            activity.startActivityForResult(new Intent(activity, PushSettingActivity.class), 6);
        } else if (id == R.id.pushNotificationArea) {
            Intent intent = new Intent(activity, PushNotiBoxActivity.class);
            // The push box learns it was opened from here by this class's simple name, as the
            // coupon box does.
            intent.putExtra("CALL_TO_FROM", SettingActivity.class.getSimpleName());
            activity.startActivityForResult(intent, 4);
        } else if (id == R.id.couponArea) {
            openCouponBox();
        } else if (id == R.id.languageArea) {
            activity.startActivity(new Intent(activity, MultiShopActivity.class));
        } else if (id == R.id.consCenterArea) {
            // The number is read from the app info at click time, not kept from the last refresh.
            view.showCallDialog(AppComponent.get(activity).getConfig().getAppInfo().optString("customer_center"));
        } else if (id == R.id.help_link) {
            activity.startActivity(new Intent(activity, LicenseActivity.class));
        } else if (id == R.id.account_action_link) {
            view.showLogoutConfirm();
        } else if (id == R.id.autoLoginDetailText) {
            view.showAlert();
        }
    }

    private void openCouponBox() {
        Intent intent = new Intent(activity, CouponActivity.class);
        intent.putExtra("CALL_TO_FROM", SettingActivity.class.getSimpleName());
        activity.startActivityForResult(intent, 3);
    }

    @Override
    public void setLoginUpdated(boolean loginUpdated) {
        this.loginUpdated = loginUpdated;
    }

    public boolean isLoginUpdated() {
        return loginUpdated;
    }

    /** Set while the view restores the switch itself, so that change sends nothing. */
    @Override
    public void setAutoLogin(boolean autoLogin) {
        autoLoginChecked = autoLogin;
    }

    @Override
    public boolean isAutoLoginChecked() {
        return autoLoginChecked;
    }

    @Override
    public void updateAutoLoginSetting(boolean idChecked, boolean autoLoginChecked, boolean sessionChecked,
                                       boolean autoLogin, ApiCallback callback) {
        // A caller's callback replaces the default one entirely, so hiding the loading and
        // refreshing are then up to that callback.
        activity.requestAutoLogin(autoLogin, callback != null ? callback : new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                AppUtils.getInstance().hideLoading();
                refresh();
            }

            @Override
            public void onError(CommonErrorCode error) {
                AppUtils.getInstance().hideLoading();
                // The switch goes back to the stored setting; the user may send it again.
                refresh();
                view.showRetryDialog();
            }
        });
    }

    @Override
    public void setPushEnabled(final boolean enabled) {
        HashMap<String, String> params = new HashMap<>();
        // The whole-app setting is posted as type all; turning the switch off sends value=F.
        params.put("type", "all");
        params.put("value", enabled ? "T" : "F");
        // member_id carries a value only while logged in.
        params.put("member_id", manager.isLoggedIn() ? manager.getMemberId() : null);
        ApiClient.getInstance(activity).post("/openapi/app/v2/pushsetting", params, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                // The stored setting changes only once the server accepts it; on error it stays as
                // it was and the view shows a notice.
                manager.setPushEnabled(enabled);
            }

            @Override
            public void onError(CommonErrorCode error) {
                view.showNoticeDialog();
            }
        });
    }

    @Override
    public void retryLogin(HashMap<String, String> loginInfo) {
        activity.retryLoginRequest(loginInfo);
    }

    @Override
    public void retryInit() {
        // Reinitialises the manager before fetching the app info again; a successful fetch
        // refreshes the screen.
        manager.initialize();
        loadAppInfo();
    }

    @Override
    public void logout() {
        manager.logout();
        // Set before refreshing so isLoginUpdated reports the logout once the view shows the
        // logged-out state.
        loginUpdated = true;
        refresh();
    }
}
