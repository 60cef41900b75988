/*
 * Applies the theme's title bar colour to the view's title bar and the window's status bar, and
 * the title text colour to the title text. Each step is skipped when its view or colour is
 * missing.
 */
package shop.app.common.theme.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import shop.app.common.IdRes;
import shop.app.common.theme.ThemeInfo;

/** Puts the app info's theme colours on the title bar (and the status bar) of the view it gets. */
public class ThemeViewBinder {
    private final ThemeInfo themeInfo;
    private final View root;
    private final Activity activity;

    public ThemeViewBinder(ThemeInfo themeInfo, View root, Activity activity) {
        this.themeInfo = themeInfo;
        this.root = root;
        this.activity = activity;
    }

    public void bind() {
        View titleBar = root.findViewById(IdRes.title_bar);
        if (titleBar != null && themeInfo.getTitleBarColor() != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such
            // as "#12345" with five digits.
            titleBar.setBackgroundColor(Color.parseColor(themeInfo.getTitleBarColor()));
            activity.getWindow().setStatusBarColor(Color.parseColor(themeInfo.getTitleBarColor()));
        }
        TextView title = root.findViewById(IdRes.title_text);
        if (title != null && themeInfo.getTitleTextColor() != null) {
            title.setTextColor(Color.parseColor(themeInfo.getTitleTextColor()));
        }
    }
}
