package app.shop.core;

import com.garnotra.ec.plusjyp3602022.R;

/** Ids of the id resources the intro and web view screens use. */
public class Ids {
    public static final int intro_view = R.id.intro_view;
    public static final int intro_logo = R.id.intro_logo;
    public static final int intro_loading_bar = R.id.intro_loading_bar;
    public static final int license_webview = R.id.license_webview;
    public static final int back_button = R.id.back_button;
}
