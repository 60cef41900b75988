package base.app.common.bar.handler;

import android.app.Activity;
import android.view.View;

import base.app.common.bar.BarConfig;
import shop.app.common.provider.SessionProvider;
import shop.app.common.theme.view.ThemeViewBinder;

/** Puts the theme's colours on a sub page's title bar, as every screen's title bar gets them. */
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
        new ThemeViewBinder(SessionProvider.get(activity).getThemeInfo(), root, activity).bind();
    }
}
