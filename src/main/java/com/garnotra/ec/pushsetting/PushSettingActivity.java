/*
 * Hosts the push-notification settings screen. onCreate inflates the layout, builds a
 * PushSettingPresenterImpl around the PushSettingView found in it and the app preferences, then
 * hands the launch extras to the presenter. On every resume, onPostResume reads the stored push
 * flags and quiet-hour times from preferences and pushes them into the view, writing default times
 * when none are stored. onResume may send a login-check request; if that request fails with code
 * 200, the login state is cleared and the presenter is recreated.
 */
package com.garnotra.ec.pushsetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.utils.AppUtils;

import shop.core.lib.R;
import shop.core.lib.network.ApiClient;
import shop.core.lib.ui.BaseActivity;

import static com.garnotra.ec.pushsetting.PushType.etiquette;
import static com.garnotra.ec.pushsetting.PushType.manual;
import static com.garnotra.ec.pushsetting.PushType.popup;
import static com.garnotra.ec.pushsetting.PushType.promotion;
import static com.garnotra.ec.pushsetting.PushType.purchase;
import static shop.core.lib.data.prefs.AppPreferences.ValueType.STRING;

public class PushSettingActivity extends BaseActivity {
    private PushSettingMvpView view;
    private PushSettingPresenter presenter;

    private void initPresenter() {
        view = findViewById(R.id.push_setting_view);
        presenter = new PushSettingPresenterImpl(this, view, getAppPreferences());
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one PushSettingView uses when it opens LoginActivity. The new
        // login flags are copied into the view so the auto-push switch reflects them at the next
        // onPostResume.
        if (requestCode == 1) {
            view.setAutoLogin(getAppPreferences().isAutoLogin());
            view.setLoginDone(getAppPreferences().isLoginDone());
            // When the login screen returns a RETURN_URL extra, its result code and data are
            // forwarded to this activity's caller and the settings screen closes.
            if (data != null && data.getExtras() != null && data.getExtras().getString("RETURN_URL") != null) {
                this.setResult(resultCode, data);
                finish();
            }
        }
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    public void onBackPressed() {

        // RESULT_OK is set before super.onBackPressed so the caller receives it when the activity
        // finishes.
        this.setResult(RESULT_OK);

        super.onBackPressed();

        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.status_bar));
        setContentView(R.layout.activity_push_setting);

        initPresenter();

        presenter.loadFromExtras(getIntent().getExtras());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        getAppPreferences().onActivityPaused();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (getAppPreferences().isLoginDone() && getAppPreferences().isAutoLogin()) {
            view.setAutoLogin(true);
        }
        // A missing or empty quiet-hour bound defaults to 21:00 for the start and 08:00 for the
        // end. The default is written back so later reads and the view's time fields agree.
        String start_time = (String) getAppPreferences().getValue("key_is_push_etiquette_start_time", STRING);
        if (AppUtils.getInstance().isEmpty(start_time)) {
            start_time = "21:00";
            getAppPreferences().setValue("key_is_push_etiquette_start_time", "21:00");
        }

        String end_time = (String) getAppPreferences().getValue("key_is_push_etiquette_end_time", STRING);
        if (AppUtils.getInstance().isEmpty(end_time)) {
            end_time = "08:00";
            getAppPreferences().setValue("key_is_push_etiquette_end_time", "08:00");
        }

        view.showPushSettings(getAppPreferences().isPushEnabled(manual), getAppPreferences().isPushEnabled(popup), getAppPreferences().isPushEnabled(etiquette), start_time, end_time);
        view.updateAutoPush(getAppPreferences().isPushEnabled(purchase), getAppPreferences().isPushEnabled(promotion), getAppPreferences().getCountryCode());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs only when preferences ask for it and a login exists. The request tag lets
        // onError confirm that the failure came from this request.
        if(getAppPreferences().needsLoginCheck() && getAppPreferences().isLoginDone()) {
            setRequestTag("logincheck");
            setResponseListener(new ApiClient.ResponseListener() {
                @Override
                public void onSuccess(Object data) {
                    AppUtils.getInstance().hideProgress();
                }

                @Override
                public void onError(CommonErrorCode errorCode) {
                    AppUtils.getInstance().hideProgress();

                    // On the login check, error code 200 is treated as an invalid login:
                    // preferences are reset and the presenter is rebuilt. Any other error only
                    // hides the progress indicator.
                    if(getRequestTag().equals("logincheck") && (errorCode.getCode() == 200)){
                        getAppPreferences().resetLoginState();
                        initPresenter();
                        return;
                    }
                }
            });
            sendRequest(buildRequest());
        }
        getAppPreferences().onActivityResumed();
    }
}
