package com.garnotra.ec.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.shop.base.settings.AppSettings;

import com.garnotra.ec.main.Cafe24WebViewView;
import com.garnotra.ec.main.MainBaseActivity;

/**
 * The shop's web view: it reports scrolling, and carries the bridges the page calls (the KCP
 * payment apps and PlusAppBridge, registered by Cafe24WebViewView.setupWebSettings). Bridge calls
 * come on the web view's own thread, so each hands its work to the main thread.
 */
public class MyWebView extends WebView {

    private OnScrollChangedCallback onScrollChangedCallback;
    private boolean paypinLaunched;

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedCallback != null) {
            onScrollChangedCallback.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
        this.onScrollChangedCallback = onScrollChangedCallback;
    }

    public interface OnScrollChangedCallback {
        void onScrollChanged(int x, int y, int oldX, int oldY);
    }

    /** The main screen's view holding this web view (null outside the main screen). */
    private Cafe24WebViewView getMainView() {
        for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof Cafe24WebViewView) {
                return (Cafe24WebViewView) parent;
            }
        }
        return null;
    }

    private boolean openApp(String url) {
        try {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** KCPPayApp: the card company's payment app (ISP). */
    public class KcpPayAppBridge {
        @JavascriptInterface
        public void launchMISP(final String url) {
            post(new Runnable() {
                @Override
                public void run() {
                    openApp(url);
                }
            });
        }
    }

    /** KCPPayPinInfo: the pay-pin app. */
    public class KcpPayPinInfoBridge {
        @JavascriptInterface
        public void getPaypinInfo(final String url) {
            post(new Runnable() {
                @Override
                public void run() {
                    paypinLaunched = openApp(url);
                }
            });
        }
    }

    /** KCPPayPinRet: whether the pay-pin app was opened ("true"/"false"). */
    public class KcpPayPinRetBridge {
        @JavascriptInterface
        public String getConfirm() {
            return String.valueOf(paypinLaunched);
        }
    }

    /** PlusAppBridge: what the shop's page asks of the app. */
    public class PlusAppBridge {

        /** The recent-item menu icon, its theme frame, and the script a tap on it runs. */
        @JavascriptInterface
        public void setRecentItem(final String src, final String theme, final String script) {
            post(new Runnable() {
                @Override
                public void run() {
                    Cafe24WebViewView view = getMainView();
                    if (view != null) {
                        view.loadRecentItemIcon(src, theme);
                    }
                    if (getContext() instanceof MainBaseActivity) {
                        ((MainBaseActivity) getContext()).getPresenter().setRecentItemScript(script);
                    }
                }
            });
        }

        @JavascriptInterface
        public void setDebugMode(final boolean on) {
            post(new Runnable() {
                @Override
                public void run() {
                    Cafe24WebViewView view = getMainView();
                    AppSettings.getInstance(getContext()).setDebugMode(on);
                    if (view != null) {
                        if (on) {
                            view.showDebugConsole();
                        }
                        else {
                            view.hideDebugConsole();
                        }
                    }
                }
            });
        }
    }
}
