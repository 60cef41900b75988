package com.garnotra.ec.webview;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.garnotra.ec.main.Cafe24WebViewView;
import com.garnotra.ec.main.MainBaseActivity;
import com.garnotra.ec.plusjyp3602022.R;

import java.net.URLEncoder;

/**
 * The main screen's chrome client: progress, script alerts and confirms as the app's dialogs,
 * new windows as popup web views over the page, the location prompt, and console messages in
 * debug mode.
 */
public class CustomWebChromeClient extends WebChromeClient {

    private final Activity activity;

    public CustomWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    private Cafe24WebViewView getMainView() {
        View view = activity.findViewById(R.id.web_view);
        return view instanceof Cafe24WebViewView ? (Cafe24WebViewView) view : null;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (getMainView() != null) {
            getMainView().updateProgress(newProgress);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        if (getMainView() == null) {
            return super.onJsAlert(view, url, message, result);
        }
        getMainView().showJsAlert(url, message, result);
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        if (getMainView() == null) {
            return super.onJsConfirm(view, url, message, result);
        }
        getMainView().showJsConfirm(message, result);
        return true;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        Cafe24WebViewView mainView = getMainView();
        if (mainView == null) {
            return false;
        }
        MyWebView newWebView = mainView.createNewWebView();
        mainView.setupWebSettings(newWebView);
        newWebView.setWebViewClient(new CustomWebViewClient(activity));
        newWebView.setWebChromeClient(this);
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        if (getMainView() != null) {
            getMainView().closeNewWebView();
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        if (getMainView() == null) {
            return;
        }
        getMainView().showCustomTitleDialog(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.invoke(origin, true, false);
            }
        });
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (getMainView() != null && activity instanceof MainBaseActivity
                && ((MainBaseActivity) activity).getPreferences().isDebugMode()) {
            try {
                // The console view decodes what it is given.
                getMainView().setConsoleTextview(URLEncoder.encode(consoleMessage.message()
                        + " (" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")", "utf-8"));
            } catch (Exception e) {
                // utf-8 is always there
            }
        }
        return super.onConsoleMessage(consoleMessage);
    }
}
