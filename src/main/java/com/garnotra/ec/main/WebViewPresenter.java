package com.garnotra.ec.main;

import android.os.Bundle;

import app.shop.base.popup.PopupData;
import app.shop.base.settings.AppSettings;

import base.app.common.web.client.WebClientState;

import com.garnotra.ec.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import shop.app.common.model.session.SessionData;
import shop.app.common.provider.SessionProvider;

/**
 * The main screen's presenter: the start URL (a push's ADDRESS, else the app info's start_url),
 * the cache setting, the loading state, the app info's start popups then notices in turn (each
 * skipped once "do not show again" was chosen for its id), and the error dialogs' confirms.
 */
public class WebViewPresenter {

    private final MainBaseActivity activity;
    private final Cafe24WebViewView view;
    private final SessionData session;
    private final WebClientState loadingState = new WebClientState();
    private final List<PopupData> popups = new ArrayList<>();
    private int nextPopup;
    private String startUrl;
    private String pushAddress;
    private String recentItemScript = "";

    public WebViewPresenter(MainBaseActivity activity, Cafe24WebViewView view, Bundle extras) {
        this.activity = activity;
        this.view = view;
        session = SessionProvider.get(activity);
        JSONObject appInfo = session.getAppInfo();
        startUrl = appInfo.optString("start_url");
        setPushAddress(extras);
        addPopups(appInfo.optJSONArray("popups"));
        addPopups(appInfo.optJSONArray("notices"));
    }

    /** A push's web ADDRESS becomes the start URL; an app-scheme one is kept for the web client. */
    public void setPushAddress(Bundle extras) {
        pushAddress = extras != null ? extras.getString("ADDRESS") : null;
        if (pushAddress != null && pushAddress.startsWith("http")) {
            startUrl = pushAddress;
            pushAddress = null;
        }
    }

    private void addPopups(JSONArray items) {
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null) {
                popups.add(new PopupData(item));
            }
        }
    }

    public String getStartUrl() {
        return startUrl;
    }

    /** The push's app-scheme address, or null. */
    public String getPushAddress() {
        return pushAddress;
    }

    public boolean isCacheEnabled() {
        return AppSettings.getInstance(activity).isCacheEnabled();
    }

    public WebClientState getLoadingState() {
        return loadingState;
    }

    public String getRecentItemScript() {
        return recentItemScript;
    }

    public void setRecentItemScript(String script) {
        recentItemScript = script != null ? script : "";
    }

    private boolean isHidden(PopupData popup) {
        return (Boolean) session.getValue(SessionData.KEY_POPUP_HIDDEN_PREFIX + popup.getPopupId(), SessionData.ValueType.BOOLEAN);
    }

    /** True when no popup or notice is left to show. */
    public boolean isPopupHandled() {
        while (nextPopup < popups.size() && isHidden(popups.get(nextPopup))) {
            nextPopup++;
        }
        return nextPopup >= popups.size();
    }

    /** Shows the next popup (one with an image or a link) or notice (one with content). */
    public void showNextPopup() {
        if (isPopupHandled()) {
            return;
        }
        PopupData popup = popups.get(nextPopup++);
        if (popup.getContent().isEmpty()) {
            view.showPopup(popup, startUrl);
        }
        else {
            view.showNoticeDialog(popup);
        }
    }

    /** "Do not show again": this popup id is not shown any more; the next one follows. */
    public void onPopupClose(String popupId) {
        session.setValue(SessionData.KEY_POPUP_HIDDEN_PREFIX + popupId, true);
        showNextPopup();
    }

    /** The error dialog of a failed login check was confirmed: the check is over. */
    public void onErrorDialogConfirm() {
        activity.setLoginMode("");
    }

    /** The login was refused: the app's login state is cleared. */
    public void onAuthErrorConfirm() {
        AppUtils.getInstance().clearLoginInfo(activity);
    }
}
