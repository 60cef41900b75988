package base.app.common.bar.handler;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import base.app.common.ViewIds;
import base.app.common.bar.BarConfig;

/** Puts the theme's colours on a sub page's title bar and the status bar. */
public class SubPageBar {

    protected final BarConfig config;
    protected final View root;
    private final Activity activity;

    public SubPageBar(BarConfig config, View root, Activity activity) {
        this.config = config;
        this.root = root;
        this.activity = activity;
    }

    public void init() {
        activity.getWindow().setStatusBarColor(config.getStatusBarColor());
        root.findViewById(ViewIds.titleBar).setBackgroundColor(config.getTitleBarColor());
        for (int id : new int[] {ViewIds.titleText, ViewIds.backButton, ViewIds.rightButton}) {
            ((TextView) root.findViewById(id)).setTextColor(config.getTitleTextColor());
        }
    }
}
