package com.garnotra.ec.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.shop.base.settings.AppSettings;

import com.garnotra.ec.main.Cafe24WebViewView;
import com.garnotra.ec.main.MainBaseActivity;
import com.garnotra.ec.main.WebViewPresenter;
import com.garnotra.ec.plusjyp3602022.R;
import com.garnotra.ec.utils.OnSingleClickListener;

import base.app.common.web.client.WebClientState;

/**
 * The app's web client. Web pages load in the web view; the app's own scheme is handled in the
 * app; tel:, mailto:, intent: and other schemes go to the apps that handle them. On the main
 * screen it also keeps the loading state, the navigation and refresh icons and the error view.
 */
public class CustomWebViewClient extends WebViewClient {

    private final Activity activity;

    public CustomWebViewClient(Activity activity) {
        this.activity = activity;
    }

    /** The main screen's view, or null on another screen. */
    private Cafe24WebViewView getMainView() {
        View view = activity.findViewById(R.id.web_view);
        return view instanceof Cafe24WebViewView ? (Cafe24WebViewView) view : null;
    }

    private WebViewPresenter getPresenter() {
        return activity instanceof MainBaseActivity ? ((MainBaseActivity) activity).getPresenter() : null;
    }

    private boolean isMainWebView(WebView view) {
        Cafe24WebViewView mainView = getMainView();
        return mainView != null && mainView.getContentWebView() == view && getPresenter() != null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null || scheme.equals("http") || scheme.equals("https") || scheme.equals("file")
                || scheme.equals("about") || scheme.equals("javascript")) {
            return false;
        }
        if (scheme.equals(activity.getString(R.string.app_scheme))) {
            handleAppScheme(url);
        }
        else {
            openExternal(url);
        }
        return true;
    }

    /** An app-scheme address: "mall_news" (a benefit push) opens the coupon box through the settings screen. */
    public void handleAppScheme(String url) {
        if ("mall_news".equals(Uri.parse(url).getHost()) && activity instanceof MainBaseActivity) {
            ((MainBaseActivity) activity).openCouponBox();
        }
    }

    /** tel:, mailto:, intent: and other apps' links; a missing app's store page is offered. */
    private void openExternal(String url) {
        Intent intent;
        try {
            intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } catch (Exception e) {
            return;
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            final String pkg = intent.getPackage();
            Cafe24WebViewView mainView = getMainView();
            if (pkg != null && mainView != null) {
                mainView.showConfirmDialog(activity.getString(R.string.msg_app_not_installed), new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
                    }
                });
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Cafe24WebViewView mainView = getMainView();
        if (isMainWebView(view)) {
            getPresenter().getLoadingState().setLoading(true);
            mainView.updateRefreshIcon(true, AppSettings.getInstance(activity).getBottomMenuMode());
        }
        else if (mainView != null && mainView.getPopupTitleCurrentUrl() != null) {
            mainView.getPopupTitleCurrentUrl().setText(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (isMainWebView(view)) {
            Cafe24WebViewView mainView = getMainView();
            String mode = AppSettings.getInstance(activity).getBottomMenuMode();
            getPresenter().getLoadingState().setLoading(false);
            mainView.updateRefreshIcon(false, mode);
            mainView.updateNavigationButtons(mode);
            mainView.setSwipeRefreshLayoutRefreshing(false);
            // The first page after the screen started shows the app info's popups and notices.
            if (WebClientState.consumeLaunchFlag()) {
                getPresenter().showNextPopup();
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (isMainWebView(view)) {
            getMainView().showErrorView(errorCode, description);
        }
    }
}
