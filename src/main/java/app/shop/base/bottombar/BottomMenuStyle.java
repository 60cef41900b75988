/*
 * Holds the colour sets of the bottom menu and maps each menu key to its icon and label resources.
 * init fills the static array once, and each entry's position matches a theme index. getStyles
 * returns that array, so init must run first or callers get null. A set supplies a bar's
 * background, label text colour and icon tint. The key lookups are static, and any key string gets
 * a resource, with the recent item as the fallback.
 */
package app.shop.base.bottombar;

import android.content.res.ColorStateList;
import android.graphics.Color;

import app.shop.base.R;

/**
 * The look of the bottom menu in each BottomMenuTheme (by index): background, icon colours (a
 * pressed icon is the unavailable one) and the icon and word of each menu key.
 */
public class BottomMenuStyle {

    /**
     * Null until init runs. Index 0 is the light set and index 1 the dark set, so reading any
     * index outside 0..1 throws.
     */
    private static BottomMenuStyle[] styles;

    private final int backgroundColor;
    private final int iconColor;
    private final int iconPressedColor;

    private BottomMenuStyle(int backgroundColor, int iconColor, int iconPressedColor) {
        this.backgroundColor = backgroundColor;
        this.iconColor = iconColor;
        this.iconPressedColor = iconPressedColor;
    }

    public static void init() {
        // The null check keeps the first array when init is called again.
        if (styles == null) {
            styles = new BottomMenuStyle[]{
                    new BottomMenuStyle(Color.WHITE, Color.parseColor("#333333"), Color.parseColor("#BBBBBB")),
                    new BottomMenuStyle(Color.parseColor("#222222"), Color.WHITE, Color.parseColor("#666666"))};
        }
    }

    public static BottomMenuStyle[] getStyles() {
        return styles;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Labels reuse the normal icon colour, so a label always matches its unpressed icon.
     */
    public int getTextColor() {
        return iconColor;
    }

    public ColorStateList getIconTint() {
        // ColorStateList takes the first entry whose states match. The pressed entry must come
        // first, and the empty state set, which matches any state, must come last as the fallback.
        return new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{iconPressedColor, iconColor});
    }

    public int getRefreshIconRes() {
        return R.drawable.ic_menu_refresh;
    }

    public int getStopIconRes() {
        return R.drawable.ic_menu_stop;
    }

    /**
     * Any key not listed, a misspelt one included, gets the recent icon. A null key throws, as a
     * string switch does on null.
     */
    public static int getIconRes(String key) {
        switch (key) {
            case "PREVIOUS":
                return R.drawable.ic_menu_previous;
            case "NEXT":
                return R.drawable.ic_menu_next;
            case "REFRESH":
                return R.drawable.ic_menu_refresh;
            case "NOTIFICATION":
                return R.drawable.ic_menu_notification;
            case "SETTINGS":
                return R.drawable.ic_menu_settings;
            default:
                return R.drawable.ic_menu_recent;
        }
    }

    /**
     * Uses the same keys and fallback as getIconRes, so an unknown key shows the recent icon
     * together with the recent label.
     */
    public static int getLabelRes(String key) {
        switch (key) {
            case "PREVIOUS":
                return R.string.menu_previous;
            case "NEXT":
                return R.string.menu_next;
            case "REFRESH":
                return R.string.menu_refresh;
            case "NOTIFICATION":
                return R.string.menu_notification;
            case "SETTINGS":
                return R.string.menu_settings;
            default:
                return R.string.menu_recent;
        }
    }
}
