package app.shop.core;

import com.garnotra.ec.plusjyp3602022.R;

/** Ids of the color resources the intro and web view screens use. */
public class Colors {
    public static final int title_bar = R.color.title_bar;
}
