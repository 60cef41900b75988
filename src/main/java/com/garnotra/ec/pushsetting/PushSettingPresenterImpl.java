/*
 * Drives the push settings screen. It hands the view the activity's click listener and the stored
 * country and language, stores each push type's switch state, and posts a changed switch to the
 * push setting API, then shows either the view's report text or an error dialog. Whether a switch
 * may be used depends on the login flags for the auto type and on the system's notification
 * permission. The confirm handler opens the system notification settings and the error handler
 * closes the screen. All settings are read from and written to the injected AppPreferences; the
 * class keeps no state of its own beyond its three collaborators.
 */
package com.garnotra.ec.pushsetting;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;

import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import shop.app.common.network.ApiClient;
import shop.core.lib.R;
import shop.core.lib.data.prefs.AppPreferences;

public class PushSettingPresenterImpl implements PushSettingPresenter {

    private final PushSettingActivity activity;
    private final PushSettingMvpView view;
    private final AppPreferences preferences;

    public PushSettingPresenterImpl(PushSettingActivity activity, PushSettingMvpView view, AppPreferences preferences) {
        this.activity = activity;
        this.view = view;
        this.preferences = preferences;
    }

    /** Country and language come from the store (the settings screen gives no extras). */
    @Override
    public void loadFromExtras(Bundle extras) {
        view.setOnSingClickListener(activity.getSingleClickListener());
        view.initWithPresenter(this, preferences.getCountryCode(), preferences.getLanguageCode());
    }

    @Override
    public String applyPushType(PushType type, boolean checked) {
        preferences.setPushEnabled(type, checked);
        // Names are picked by the enum's position, so push_type_names must follow PushType's
        // declaration order: purchase, the fifth constant, reads index 4.
        String name = activity.getResources().getStringArray(R.array.push_type_names)[type.ordinal()];
        // Today's date on the device clock, year-month-day in the default locale.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // Both strings take the type's name and the date as their two format arguments.
        return activity.getString(checked ? R.string.push_setting_agreed : R.string.push_setting_refused, name, date);
    }

    @Override
    public void sendPushSetting(final PushType type, final boolean manualChecked, final boolean purchaseChecked, final boolean promotionChecked) {
        // auto stands for its two sub-types: on while either is on.
        final boolean value = type == PushType.manual ? manualChecked
                : type == PushType.purchase ? purchaseChecked
                : type == PushType.promotion ? promotionChecked
                : purchaseChecked || promotionChecked;
        // The API gets the enum name and T or F: unchecking promotion sends type=promotion,
        // value=F, while an auto change with purchase still on sends type=auto, value=T.
        Map<String, String> params = new HashMap<>();
        params.put("type", type.name());
        params.put("value", value ? "T" : "F");
        params.put("member_id", preferences.getMemberId());
        ApiClient.getInstance(activity).post("/openapi/app/v2/pushsetting", params, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                AppUtils.getInstance().hideProgress();
                // The view gets the effective value rather than the raw switch state, so for auto
                // it shows whether either sub-type is on.
                view.showAlertDialog(view.updatePushTypes(type, value, purchaseChecked, promotionChecked, preferences.getCountryCode()));
            }

            @Override
            public void onError(CommonErrorCode error) {
                AppUtils.getInstance().hideProgress();
                view.showErrorDialog();
            }
        });
    }

    /** The auto switch needs a member logged in with auto-login; every push needs notifications allowed. */
    @Override
    public boolean isSwitchAvailable(View v) {
        // Auto is refused unless both login done and auto-login are set; other types, and auto
        // once allowed, fall through to the notification check.
        if (v.getTag() == PushType.auto && !(preferences.isLoginDone() && preferences.isAutoLogin())) {
            return false;
        }
        return NotificationManagerCompat.from(activity).areNotificationsEnabled();
    }

    @Override
    public void saveTime(String key, String time) {
        preferences.setValue(key, time);
    }

    @Override
    public void onConfirmSettingsChange() {
        // The package extra tells the system whose notification page to open.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        activity.startActivity(intent);
    }

    /** Push settings cannot be used on this device: the screen closes. */
    @Override
    public void onErrorConfirmed() {
        activity.finish();
        view.finishWithAnimation();
    }
}
