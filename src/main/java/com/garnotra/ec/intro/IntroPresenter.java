package com.garnotra.ec.intro;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;

import app.shop.core.Strings;
import app.shop.core.base.BaseActivity;
import app.shop.core.data.AppData;
import app.shop.core.data.task.DataTask;

import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.plusjyp3602022.MainActivity;
import com.garnotra.ec.utils.AppUtils;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import shop.app.common.network.ApiClient;

/**
 * The intro's flow: security check, push agreement on the first start, the app info of the stored
 * shop, the shop's language, then the main screen with the intro's push extras.
 */
public class IntroPresenter implements IntroPresenterContract {

    public static final String PATH_PUSH_AGREE = "/openapi/app/v2/pushagree";

    private final BaseActivity activity;
    private final AppData appData;
    private final IntroViewContract view;

    private Bundle extras;
    private boolean securityChecked;
    private boolean agreed;
    private boolean retrying;
    private boolean localeChanged;

    private final Runnable openMain = new Runnable() {
        @Override
        public void run() {
            final Intent intent = new Intent(activity, MainActivity.class);
            if (extras != null) {
                intent.putExtras(extras);
            }
            activity.startActivity(intent);
            view.finishActivity();
        }
    };

    public IntroPresenter(final BaseActivity activity, final AppData appData, final IntroViewContract view) {
        this.activity = activity;
        this.appData = appData;
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * The app-info answers come back here; back on the intro asks before leaving.
     */
    public void loadData() {
        appData.getDataSource().setCallback(new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(final Object result) {
                onAppInfoLoaded((JSONObject) result);
            }

            @Override
            public void onError(final CommonErrorCode error) {
                view.hideLoading();
                if (error.getCode() == 0) {
                    view.showRetryDialog(error.getErrorDetail(), 2);
                } else {
                    view.showErrorAndExit(error.getErrorDetail());
                }
            }
        });
        activity.getOnBackPressedDispatcher().addCallback(activity, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                view.showExitConfirmDialog();
            }
        });
        activity.setCancelTarget(openMain);
    }

    public void startFlow() {
        view.loadLogoImage();
        view.showLoading();
        checkSecurity();
    }

    /**
     * Keeps the extras the intro was started with (a push's CALL_TO_FROM, ADDRESS, pushlinktype,
     * ...) for the main screen.
     */
    public void handleExtras(final Bundle extras) {
        this.extras = extras;
    }

    public boolean isSecurityChecked() {
        return securityChecked;
    }

    /**
     * An unsafe device is sent to the security settings (checked again on return); a safe one goes
     * on to the push agreement on the first start, else to the app info.
     */
    public void checkSecurity() {
        if (AppUtils.getInstance().isUnsafeDevice(activity)) {
            view.showSecuritySettingsDialog();
            return;
        }
        securityChecked = true;
        if (appData.isFirstRun()) {
            view.showAgreementDialog();
        } else {
            loadAppInfo();
        }
    }

    private void loadAppInfo() {
        view.showLoading();
        new DataTask(appData.getDataSource(), activity).start();
    }

    private void onAppInfoLoaded(final JSONObject appInfo) {
        view.hideLoading();
        view.loadLogoImage();
        // The language the intro shows is checked against the stored one, else the shop's.
        final String current = activity.getResources().getConfiguration().locale.getLanguage();
        final String stored = appData.getSession().getLanguageCode();
        final Locale shop = new Locale(appInfo.optString("language_code"), appInfo.optString("country_code"));
        if (stored == null && !shop.getLanguage().equals(current)) {
            view.showLanguageDialog(shop);
        } else if (stored != null && !stored.equals(current)) {
            view.showStartDialog();
        } else {
            openMain.run();
        }
    }

    @Override
    public String getLogoUrl() {
        return appData.getAppInfo().optString("logo_url");
    }

    @Override
    public void setAgreed(final boolean agreed) {
        this.agreed = agreed;
        appData.setPushAgreed(agreed);
    }

    /**
     * Sends the stored answer and confirms it with the date.
     */
    @Override
    public void onAgreementChecked() {
        final Map<String, String> params = new HashMap<>();
        params.put("agree", agreed ? "T" : "F");
        params.put("device", appData.getDeviceId());
        ApiClient.getInstance(activity).post(PATH_PUSH_AGREE, params, null);
        final String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        view.showMessageDialog(activity.getString(agreed ? Strings.push_agree_message : Strings.push_refuse_message, date));
    }

    @Override
    public void onMessageConfirmed() {
        loadAppInfo();
    }

    @Override
    public void setLocale(final String language, final String country) {
        appData.setLocale(language, country);
        localeChanged = true;
    }

    /**
     * Applies the stored country and language; a changed one asks to restart the app.
     */
    @Override
    public void applyLocale() {
        AppUtils.getInstance().applyLocale(activity.getApplicationContext(),
                appData.getSession().getCountryCode(), appData.getSession().getLanguageCode());
        if (localeChanged) {
            localeChanged = false;
            view.showRestartDialog(activity.getString(Strings.restart_message));
        } else {
            openMain.run();
        }
    }

    @Override
    public void setRetrying(final boolean retrying) {
        this.retrying = retrying;
    }

    @Override
    public void retry() {
        if (retrying) {
            retrying = false;
            loadAppInfo();
        }
    }

    /**
     * Starts the intent (the restart target) and closes this intro.
     */
    @Override
    public void restart(final Intent intent) {
        activity.startActivity(intent);
        view.finishActivity();
    }
}
