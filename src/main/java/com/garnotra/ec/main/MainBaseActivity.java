/*
 * Drives the main web screen. initMainContent builds the presenter from the launch extras, routes
 * bottom-menu and error-view taps into onClick, installs the web clients and then loads the
 * presenter's start URL. The activity and the presenter share the login mode: checkLogin sets it
 * while an API login check is pending, and the presenter's dialog confirms clear it. onResume and
 * onDestroy check for a missing web view, so they also work before initMainContent has run. Child
 * screens opened with the two request codes report back only through the extras that
 * onActivityResult reads.
 */
package com.garnotra.ec.main;

import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;

import app.shop.base.settings.AppSettings;

import base.app.common.ui.BaseActivity;

import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.plusjyp3602022.R;
import com.garnotra.ec.pushbox.PushNotiBoxActivity;
import com.garnotra.ec.setting.SettingActivity;
import com.garnotra.ec.utils.OnSingleClickListener;
import com.garnotra.ec.webview.CustomWebChromeClient;
import com.garnotra.ec.webview.CustomWebViewClient;

import java.util.HashMap;
import java.util.Map;

import shop.app.common.model.session.SessionData;
import shop.app.common.network.ApiClient;
import shop.app.common.provider.SessionProvider;

/**
 * Base of the main screen: joins Cafe24WebViewView to its presenter, web clients and bottom
 * menu, handles the menu's taps, the back key, child screens' results, the push badge and the
 * login check.
 */
public class MainBaseActivity extends BaseActivity {

    /**
     * Request codes for startActivityForResult; onActivityResult ignores them and acts on the
     * returned extras alone.
     */
    public static final int REQUEST_SETTINGS = 1000;
    public static final int REQUEST_PUSH_BOX = 1001;

    /**
     * Milliseconds within which a second back press at the web root closes the screen, compared
     * against elapsedRealtime differences.
     */
    private static final long BACK_EXIT_INTERVAL = 2000;

    protected Cafe24WebViewView webViewView;
    private WebViewPresenter presenter;
    /**
     * Empty while idle and "logincheck" while a login check or its error dialog is pending; the
     * success callback or the presenter's error-dialog confirm resets it.
     */
    private String loginMode = "";
    /**
     * elapsedRealtime of the last back press that only showed the toast; 0 means there has been
     * none yet.
     */
    private long backPressedAt;

    public void initMainContent() {
        webViewView = findViewById(R.id.web_view);
        // The presenter reads the launch extras here, so a push's ADDRESS decides the start URL
        // before anything loads.
        presenter = new WebViewPresenter(this, webViewView, getIntent().getExtras());
        webViewView.setPresenter(presenter);
        // The single-click guard filters the taps before they reach onClick's tag switch.
        webViewView.setOnSingClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MainBaseActivity.this.onClick(v);
            }
        });
        // Kept in a local so that the push address below can be routed through the same client.
        CustomWebViewClient webViewClient = new CustomWebViewClient(this);
        webViewView.setupWebClients(webViewClient, new CustomWebChromeClient(this, webViewView));
        // The user agent gets the OS name, the Android release and the stored push token.
        webViewView.appendUserAgent("Android", Build.VERSION.RELEASE,
                (String) getSession().getValue(SessionData.KEY_PUSH_TOKEN, SessionData.ValueType.STRING));

        AppSettings settings = AppSettings.getInstance(this);
        webViewView.setupBottomBar(settings.getBottomMenuMode(), settings.getBottomMenuTheme());
        webViewView.setBottomTabMenuBarVisibility(settings.isBottomMenuEnabled());
        webViewView.setupScrollListeners();
        // The badge starts from the stored push count; onResume refreshes it after the push box
        // resets that count.
        updatePushBadge();

        webViewView.loadUrl(presenter.getStartUrl());
        // The presenter keeps only addresses that don't start with "http"; such an address goes
        // through the web client's URL override after the start URL has begun loading.
        if (presenter.getPushAddress() != null) {
            webViewClient.shouldOverrideUrlLoading(webViewView.getContentWebView(), presenter.getPushAddress());
        }
    }

    private SessionData getSession() {
        return SessionProvider.get(this);
    }

    public WebViewPresenter getPresenter() {
        return presenter;
    }

    public AppSettings getPreferences() {
        return AppSettings.getInstance(this);
    }

    /** The bottom menu's buttons (tagged with their key) and the error view's buttons. */
    public void onClick(View v) {
        // String.valueOf turns a missing tag into "null", which falls to the default case instead
        // of throwing in the switch.
        String tag = String.valueOf(v.getTag());
        switch (tag) {
            case "PREVIOUS":
                webViewView.goBackInWebView();
                break;
            case "NEXT":
                webViewView.goForwardInWebView();
                break;
            case "REFRESH":
                // REFRESH doubles as stop while the presenter's loading state reports a load in
                // progress.
                if (presenter.getLoadingState().isLoading()) {
                    webViewView.stopLoading();
                }
                else {
                    webViewView.reloadPage();
                }
                break;
            case "SETTINGS":
                startActivityForResult(new Intent(this, SettingActivity.class), REQUEST_SETTINGS);
                break;
            case "NOTIFICATION":
                Intent intent = new Intent(this, PushNotiBoxActivity.class);
                // The push box compares this caller name with the settings screen's name; any
                // other caller gives entry type 1 and returns it to the first tab.
                intent.putExtra("CALL_TO_FROM", getClass().getSimpleName());
                startActivityForResult(intent, REQUEST_PUSH_BOX);
                break;
            case "RECENTLY_VIEWED_ITEMS":
                webViewView.evaluateJavascript(presenter.getRecentItemScript());
                break;
            case "errRetry":
                // The error container is hidden before the reload so that the page shows again.
                webViewView.getWebViewErrorContainer().setVisibility(View.GONE);
                webViewView.reloadPage();
                break;
            case "errFinish":
                finish();
                break;
            default:
                break;
        }
    }

    /** The benefit (coupon) box, opened through the settings screen as the popups' coupon link is. */
    public void openCouponBox() {
        Intent intent = new Intent(this, SettingActivity.class);
        intent.putExtra("CALL_TO_FROM", "FCM");
        intent.putExtra("LINK_TYPE", "APP_COUPON_BOX");
        startActivityForResult(intent, REQUEST_SETTINGS);
    }

    public String getLoginMode() {
        return loginMode;
    }

    void setLoginMode(String loginMode) {
        this.loginMode = loginMode;
    }

    public String getLoginPageUrl() {
        // The regex strips every trailing slash, so a start_url ending in two slashes still yields
        // exactly one slash before member/login.html.
        return getSession().getAppInfo().optString("start_url").replaceAll("/+$", "") + "/member/login.html";
    }

    public void openLoginPage(String url) {
        webViewView.loadUrl(url);
    }

    /** With auto-login on, a kept login is checked with the API when the session asks for it. */
    private void checkLogin() {
        final SessionData session = getSession();
        // The check runs only when all three hold: logged in, auto-login on, and the session
        // asking for a check.
        if (!session.isLoggedIn() || !session.isAutoLoginEnabled() || !session.isLoginCheckNeeded()) {
            return;
        }
        loginMode = "logincheck";
        Map<String, String> params = new HashMap<>();
        params.put("member_id", session.getMemberId());
        ApiClient.getInstance(this).post("/openapi/app/v2/logincheck", params, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                session.onLoginChecked();
                loginMode = "";
            }

            @Override
            public void onError(CommonErrorCode error) {
                // Code 200 is treated as a refused login: the check is marked done and the auth
                // dialog is shown, whose confirm clears the login info. Any other code shows the
                // generic dialog, whose confirm resets the login mode.
                if (error.getCode() == 200) {
                    session.onLoginChecked();
                    webViewView.showAuthErrorDialog(error);
                }
                else {
                    webViewView.showErrorDialog(error);
                }
            }
        });
    }

    private void updatePushBadge() {
        webViewView.setBottomMenuPushIcon((Integer) getSession().getValue(SessionData.KEY_PUSH_COUNT, SessionData.ValueType.INT));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume can run before initMainContent, so the view may still be null here.
        if (webViewView != null) {
            updatePushBadge();
            webViewView.updateNavigationIconState();
            checkLogin();
        }
    }

    /** Back: a popup web view or the history first; at the root a toast, and a second back within 2 s leaves. */
    @Override
    public void onBackPressed() {
        if (webViewView.handleBackPressed()) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // Example: presses at 10000 and 11500 ms differ by 1500, which is under 2000, so the
        // screen exits. Presses at 10000 and 12500 differ by 2500, so the toast shows again and
        // backPressedAt becomes 12500.
        if (backPressedAt != 0 && now - backPressedAt < BACK_EXIT_INTERVAL) {
            webViewView.clearWebViewCache();
            finish();
            return;
        }
        backPressedAt = now;
        webViewView.showToast();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The order matters: a push result carries both RETURN_TYPE and RETURN_URL, and "internal"
        // wins, so a benefit push opens the coupon box instead of its URL.
        if (data != null && "internal".equals(data.getStringExtra("RETURN_TYPE"))) {
            openCouponBox();
        }
        else if (data != null && data.getStringExtra("RETURN_URL") != null) {
            webViewView.loadUrl(data.getStringExtra("RETURN_URL"));
        }
        else if (data != null && data.getBooleanExtra("login_update", false)) {
            webViewView.reloadPage();
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before super.onDestroy runs.
        if (webViewView != null) {
            webViewView.destroyWebView();
        }
        super.onDestroy();
    }
}
