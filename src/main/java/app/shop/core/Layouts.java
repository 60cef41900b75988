package app.shop.core;

import com.garnotra.ec.plusjyp3602022.R;

/** Ids of the layout resources the intro and web view screens use. */
public class Layouts {
    public static final int activity_intro = R.layout.activity_intro;
    public static final int view_intro = R.layout.view_intro;
    public static final int activity_license = R.layout.activity_license;
}
