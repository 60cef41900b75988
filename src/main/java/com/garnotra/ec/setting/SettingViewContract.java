/*
 * Declares what the settings presenter and base activity drive on the settings view: presenter and
 * click-listener wiring, the auto-login switch, filling each screen area from app info and account
 * data, and the error, notice, retry, alert, logout and call dialogs.
 */
package com.garnotra.ec.setting;

import androidx.appcompat.widget.SwitchCompat;

import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.utils.OnSingleClickListener;

import java.util.ArrayList;

import shop.sdk.core.api.model.SettingInfo.ServiceListItem;

/** What the settings presenter and the base activity ask of the settings view. */
public interface SettingViewContract {

    void setPresenter(SettingPresenterContract presenter);

    void setOnSingClickListener(OnSingleClickListener onClickListener);

    SwitchCompat getCbAutoLoginBox();

    void refresh();

    /**
     * SettingPresenter passes the stored push state, true for show, and locked while the system
     * blocks the app's notifications.
     */
    void updateLoginSwitch(boolean push, boolean show, boolean locked);

    void setServiceList(ArrayList<ServiceListItem> serviceItems, String title);

    void setAutoLoginUi(boolean autoLogin, boolean loginExists, String customerName, String memberType, String id,
                        boolean idChecked, boolean autoLoginChecked, boolean sessionChecked);

    void setConsumerCenterAreaUI(String url);

    void setCouponAreaUI(String couponUsed);

    void setMultiShopAreaUI(boolean isVisible);

    void setAccountInfo(String customername, String accountNumber, boolean shopAccount);

    void showFatalError(CommonErrorCode errorCode);

    void showNoticeDialog();

    void showRetryDialog();

    void showAlert();

    void showLogoutConfirm();

    void showCallDialog(String link);
}
