/*
 * Hosts the settings screen. onCreate prepares the settings manager, inflates the layout, builds a
 * SettingPresenter around the SettingView found in it, and passes the launch extras to the
 * presenter. Login, login-check and push results arrive through callbacks registered with the base
 * activity and become presenter refreshes, dialogs or badge updates. Results from child screens
 * are routed by request code: they either refresh the screen or pass a RETURN_URL result back to
 * the caller and finish. The presenter's login-updated flag decides whether a refresh happens and
 * whether the back press reports login_update.
 */
package com.garnotra.ec.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import shop.sdk.core.R;
import shop.sdk.core.api.ApiManager.ApiCallback;
import shop.sdk.core.base.BaseActivity;

import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.coupon.CouponActivity;
import com.garnotra.ec.pushbox.PushNotiBoxActivity;
import com.garnotra.ec.utils.AppUtils;

public class SettingActivity extends BaseActivity {

    private final String className = SettingActivity.class.getSimpleName();

    /**
     * Created in initViews; every callback and result handler below dereferences it, so none of
     * them may run before onCreate has called initViews.
     */
    private SettingPresenter presenter;

    private SettingView settingView;

    @Override
    protected void bindPushCallback() {
        setPushCallback(new ApiCallback() {

            @Override
            public void onError(CommonErrorCode errorCode) {

            }

            @Override
            public void onSuccess(Object result) {
                settingView.setPushNewPushIcon(getSettingManager().getPushCount());
            }


        });
    }

    @Override
    protected void bindViewCallbacks() {
        setLoginCallback(new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                AppUtils.getInstance().hideLoading();
                presenter.refresh();
            }

            @Override
            public void onError(CommonErrorCode errorCode) {
                AppUtils.getInstance().hideLoading();
                // An error is recoverable only for the "logincheck" check type with code 200: the
                // settings manager's login-check handling runs and the screen refreshes. Any other
                // error just leaves the loading indicator hidden.
                final String checkType = getCheckType();
                if (checkType.equals("logincheck")) {
                    if (errorCode.getCode() == 200) {
                        getSettingManager().handleLoginCheck();
                        presenter.refresh();
                    }
                }
            }
        });

        setLoginCheckCallback(new ApiCallback() {

            // A failed login check offers close or retry; a successful one tells the user a login
            // is required.
            @Override
            public void onError(CommonErrorCode errorCode) {
                settingView.showRetryError(errorCode);
            }

            @Override
            public void onSuccess(Object result) {
                settingView.showLoginRequired();
            }


        });
    }

    @Override
    protected void initViews() {
        // The lookup only works after setContentView, which is why onCreate calls this method
        // after inflating activity_settings.
        settingView = findViewById(R.id.container);
        presenter = new SettingPresenter(this, getSettingManager(), settingView);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request 1: login_update sets the presenter flag; a RETURN_URL forwards the same
            // result code and data to the caller and finishes. The refresh below still runs
            // whenever the flag is set.
            case 1:
                if (data != null) {
                    if (data.getExtras() != null) {
                        presenter.setLoginUpdated(data.getExtras().getBoolean("login_update", false));
                        try {
                            if (data.getExtras().getString("RETURN_URL") != null) {
                                this.setResult(resultCode, data);
                                finish();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                if (presenter.isLoginUpdated()) {
                    presenter.refresh();
                }
                break;
            // Request 4: the view and badge refresh before any extras are read, so that part
            // always happens. Null data or extras end in the caught NullPointerException.
            case 4:
                settingView.refresh();
                settingView.setPushNewPushIcon(getSettingManager().getPushCount());
                try {
                    Bundle bundle = data.getExtras();
                    if (bundle != null && bundle.getString("RETURN_TYPE") != null) {
                        String returnToType = bundle.getString("RETURN_TYPE");
                        // "internal" opens the coupon screen as request 3, but only when
                        // coupon_is_used matches T ignoring case. Any other return type finishes,
                        // first forwarding RETURN_URL with result code 1000 when present.
                        if (returnToType.equals("internal")) {
                            if (presenter.getConfigMap().get("coupon_is_used").equalsIgnoreCase("T")) {
                                Intent intent = new Intent(this, CouponActivity.class);
                                intent.putExtra("CALL_TO_FROM", PushNotiBoxActivity.class.getSimpleName());
                                startActivityForResult(intent, 3);
                            }
                        } else {
                            if (data.getExtras().getString("RETURN_URL") != null) {
                                this.setResult(1000, data);  //pass through return url
                            }
                            finish();
                        }
                    } else {
                        boolean login_update = bundle.getBoolean("login_update", false);
                        if (login_update) {
                            presenter.setLoginUpdated(true);
                            presenter.refresh();
                        }
                    }
                } catch (NullPointerException exception) {

                }
                break;
            // Request 3, the coupon screen: a RETURN_URL goes straight to the caller with the
            // coupon screen's result code, and this screen closes.
            case 3:
                //coupon
                if (data != null) {
                    if (data.getExtras() != null) {
                        if (data.getExtras().getString("RETURN_URL") != null) {
                            setResult(resultCode, data);
                            finish();
                        }
                    }
                }
                break;
            // Request 6 reads no extras and relies on the settings manager to report a login
            // change.
            case 6:
                if (getSettingManager().hasLoginChanged()) {
                    presenter.setLoginUpdated(true);
                    presenter.refresh();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Only a changed login is reported back, as RESULT_OK with login_update true; otherwise
        // the default result stays.
        if (presenter.isLoginUpdated()) {
            Intent returnObj = new Intent();
            returnObj.putExtra("login_update", presenter.isLoginUpdated());
            setResult(RESULT_OK, returnObj);
        }
        super.onBackPressed();
    }

    @Override
    protected void onContentViewReady(View contentView) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialised before initViews passes the manager to the new presenter.
        getSettingManager().initialize();
        setStatusBarColor(getResources().getColor(R.color.statusbar_darkgray));
        setContentView(R.layout.activity_settings);
        initViews();
        presenter.handleIntent(getIntent().getExtras());
        overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
        presenter.handleNewIntent(intent.getExtras());
    }

    @Override
    protected void onPause() {
        // onResume registers for "setting_view" and onPause removes the receiver, so broadcasts
        // sent while the screen is in the background are not received; onDestroy removes it again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, new IntentFilter("setting_view"));
        super.onResume();
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast with no user info changes nothing.
            if (getUserInfo() != null) {
                applyUserInfo(getUserInfo());
            }
        }
    };
}
