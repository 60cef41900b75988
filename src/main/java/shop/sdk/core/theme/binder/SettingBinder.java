package shop.sdk.core.theme.binder;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import shop.sdk.core.R;
import shop.sdk.core.theme.AppConfig;

/** Puts the app info's theme colours on the settings screen's title bar and switches. */
public class SettingBinder {

    private final AppConfig config;
    private final View view;

    public SettingBinder(AppConfig config, View view, Activity activity) {
        this.config = config;
        this.view = view;
    }

    public void bind() {
        Integer titleBar = config.getThemeColor("title_bar");
        if (titleBar != null) {
            view.findViewById(R.id.title_bar).setBackgroundColor(titleBar);
        }
        Integer titleText = config.getThemeColor("title_text");
        if (titleText != null) {
            ((TextView) view.findViewById(R.id.title_text)).setTextColor(titleText);
        }
        Integer switchColor = config.getThemeColor("switch");
        if (switchColor != null) {
            ColorStateList thumb = new ColorStateList(
                    new int[][] {{android.R.attr.state_checked}, {}},
                    new int[] {switchColor, Color.LTGRAY});
            ((SwitchCompat) view.findViewById(R.id.autoLoginSwitch)).setThumbTintList(thumb);
            ((SwitchCompat) view.findViewById(R.id.loginSwitch)).setThumbTintList(thumb);
        }
    }
}
