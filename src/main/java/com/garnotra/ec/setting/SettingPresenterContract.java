/*
 * Declares the calls the settings view makes on its presenter: refreshing, login and auto-login
 * state, the push switch, retries after a failed login or start-up, and logout.
 */
package com.garnotra.ec.setting;

import java.util.HashMap;

import shop.sdk.core.api.ApiManager.ApiCallback;

/** What the settings view asks of its presenter. */
public interface SettingPresenterContract {

    void refresh();

    void setLoginUpdated(boolean loginUpdated);

    void setAutoLogin(boolean autoLogin);

    boolean isAutoLoginChecked();

    void updateAutoLoginSetting(boolean idChecked, boolean autoLoginChecked, boolean sessionChecked, boolean autoLogin,
                                ApiCallback callback);

    void setPushEnabled(boolean enabled);

    void retryLogin(HashMap<String, String> loginInfo);

    void retryInit();

    void logout();
}
