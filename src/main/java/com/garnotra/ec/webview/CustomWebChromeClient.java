/*
 * Routes the web view's browser-side events to the main screen's view. Page progress goes to its
 * progress display, and script alerts and confirms become its dialogs. A window the page opens
 * gets a new web view from that view, set up like the main one, with this same client. Location
 * prompts are granted when the dialog's button is tapped. Console messages reach the view's
 * console only while the debug preference is on.
 */
package com.garnotra.ec.webview;

import android.content.DialogInterface;
import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.garnotra.ec.main.Cafe24WebViewView;
import com.garnotra.ec.main.MainBaseActivity;

import java.net.URLEncoder;

/**
 * The main screen's chrome client: progress, script alerts and confirms as the app's dialogs,
 * new windows as popup web views over the page, the location prompt, and console messages in
 * debug mode.
 */
public class CustomWebChromeClient extends WebChromeClient {

    private final MainBaseActivity activity;
    private final Cafe24WebViewView mainView;

    public CustomWebChromeClient(MainBaseActivity activity, Cafe24WebViewView mainView) {
        this.activity = activity;
        this.mainView = mainView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        mainView.updateProgress(newProgress);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        mainView.showJsAlert(url, message, result);
        // Returning true tells WebView that the app shows the dialog itself, so the page waits
        // until the view completes the JsResult.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        mainView.showJsConfirm(message, result);
        return true;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        MyWebView newWebView = mainView.createNewWebView();
        mainView.setupWebSettings(newWebView);
        // The popup gets its own web view client for the activity but shares this chrome client,
        // so its alerts and further windows go through the same view.
        newWebView.setWebViewClient(new CustomWebViewClient(activity));
        newWebView.setWebChromeClient(this);
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        mainView.closeNewWebView();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        mainView.showCustomTitleDialog(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Grants access to this origin without retaining the choice, so the page can
                // prompt again later.
                callback.invoke(origin, true, false);
            }
        });
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (activity.getPreferences().isDebugMode()) {
            try {
                // The console view decodes what it is given.
                mainView.setConsoleTextview(URLEncoder.encode(consoleMessage.message()
                        + " (" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")", "utf-8"));
            } catch (Exception e) {
                // utf-8 is always there
            }
        }
        return super.onConsoleMessage(consoleMessage);
    }
}
