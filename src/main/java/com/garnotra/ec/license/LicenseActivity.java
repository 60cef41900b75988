/*
 * Shows the license page bundled in the app assets in a WebView under a title bar, with open and
 * close transition animations. onCreate sets the layout, then builds the WebView with the app's
 * user agent. Its client syncs cookies after each page finishes and plays one key-click sound on
 * the first page start. Touching the page dismisses any inherited popup without consuming the
 * touch, and a window closed by script finishes the activity. After the load starts, the presenter
 * is set up and started and a DataTask is launched.
 */
package com.garnotra.ec.license;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.shop.core.Anims;
import app.shop.core.Colors;
import app.shop.core.Ids;
import app.shop.core.Layouts;
import app.shop.core.Strings;
import app.shop.core.data.task.DataTask;

import com.garnotra.ec.webview.CustomWebViewClient;
import com.garnotra.ec.webview.MyWebView;
import com.garnotra.ec.webview.WebViewActivity;

public class LicenseActivity extends WebViewActivity {

    protected CustomWebViewClient webViewClient;
    protected AudioManager audioManager;

    private WebView webView;
    /**
     * Becomes true on the first page start and is never reset here, so later navigations stay
     * silent.
     */
    private boolean soundPending = false;

    @SuppressLint("JavascriptInterface")
    private void initWebView(final String url) {
        // The view in the layout must be a MyWebView, or this cast throws.
        webView = (MyWebView) this.findViewById(Ids.license_webview);
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        // Set before loadUrl, so even the first request carries this user agent.
        webView.getSettings().setUserAgentString(getAppData().getUserAgent());
        webViewClient = new CustomWebViewClient(this) {
            @Override
            public void onPageFinished(final WebView view, final String url) {
                CookieSyncManager.getInstance().sync();

                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                if (!soundPending) {
                    audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
                    soundPending = true;
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        };

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                if (getPopup() != null && getPopup().isShowing()) {
                    getPopup().dismiss();
                }
                // Returning false leaves the touch for the WebView to scroll and handle.
                return false;
            }
        });
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onCloseWindow(final WebView window) {
                super.onCloseWindow(window);
                finish();
            }
        });

        // Loaded last, after both clients are attached, so their callbacks fire for this first
        // load.
        webView.loadUrl(url);
    }

    @Override
    protected void onSingleClick(final View v) {
        final int viewId = v.getId();
        if (viewId == Ids.back_button) {
            onBackPressed();
        }
    }

    @Override
    protected void setupPresenter() {
        super.setupPresenter();
    }

    @Override
    protected void startPresenter() {
        super.startPresenter();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Set after super.onBackPressed has run, so the custom close animation is applied
                // once back handling is done; runOnUiThread called on the UI thread runs it at
                // once.
                overridePendingTransition(Anims.close_enter, Anims.close_exit);
            }
        });
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initWebView, which looks up the WebView in this
        // layout.
        this.setContentView(Layouts.activity_license);

        applyStatusBarColor(getResources().getColor(Colors.title_bar));

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                overridePendingTransition(Anims.open_enter, Anims.open_exit);
            }
        });

        setupTitleBar(this.getString(Strings.license_title), true, false, singleClickListener);

        initWebView("file:///android_asset/license.html");

        this.setupPresenter();
        this.startPresenter();

        // Started last, once the presenter is running, with the app's data source and this
        // activity.
        new DataTask(getAppData().getDataSource(), this).start();
    }
}
