package com.garnotra.ec.webview;

import android.app.Dialog;

import app.shop.core.base.BaseActivity;

import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.OnSingleClickListener;

/**
 * Base of the screens that show one web view under the activity's own title bar.
 */
public class WebViewActivity extends BaseActivity {

    /**
     * A popup shown over the page; none unless a screen sets it.
     */
    protected Dialog popup;

    public Dialog getPopup() {
        return popup;
    }

    /**
     * Hooks the screen calls from its onCreate, setupPresenter before startPresenter.
     */
    protected void setupPresenter() {
    }

    protected void startPresenter() {
    }

    protected void applyStatusBarColor(final int color) {
        getWindow().setStatusBarColor(color);
    }

    /**
     * Fills the title bar included in this screen's layout.
     */
    protected void setupTitleBar(final String title, final boolean back, final boolean right,
                                 final OnSingleClickListener listener) {
        AppUtils.getInstance().setupTitleBar(getWindow().getDecorView(), title, back, right, listener);
    }
}
