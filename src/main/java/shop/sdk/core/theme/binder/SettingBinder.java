/*
 * Applies the session's theme info to the settings view through ThemeViewBinder. It then tints the
 * thumbs of the auto-login and login switches with the theme's "switch" colour, when the app info
 * has one.
 */
package shop.sdk.core.theme.binder;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import shop.app.common.provider.SessionProvider;
import shop.app.common.theme.view.ThemeViewBinder;
import shop.sdk.core.R;
import shop.sdk.core.theme.AppConfig;

/** Puts the app info's theme colours on the settings screen's title bar and switches. */
public class SettingBinder {

    private final AppConfig config;
    private final View view;
    private final Activity activity;

    public SettingBinder(AppConfig config, View view, Activity activity) {
        this.config = config;
        this.view = view;
        this.activity = activity;
    }

    public void bind() {
        // Runs before the switch tint, on the same view.
        new ThemeViewBinder(SessionProvider.get(activity).getThemeInfo(), view, activity).bind();
        Integer switchColor = config.getThemeColor("switch");
        if (switchColor != null) {
            // The two lists pair each state set with a colour. Android takes the first state set
            // that matches, and the empty set matches any state, so {checked} must come first: a
            // checked thumb gets the theme colour, any other thumb light grey.
            ColorStateList thumb = new ColorStateList(
                    new int[][] {{android.R.attr.state_checked}, {}},
                    new int[] {switchColor, Color.LTGRAY});
            ((SwitchCompat) view.findViewById(R.id.autoLoginSwitch)).setThumbTintList(thumb);
            ((SwitchCompat) view.findViewById(R.id.loginSwitch)).setThumbTintList(thumb);
        }
    }
}
