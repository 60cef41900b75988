package app.shop.core;

import com.garnotra.ec.plusjyp3602022.R;

/** Ids of the drawable resources the intro and web view screens use. */
public class Drawables {
    public static final int intro_logo_default = R.drawable.intro_logo_default;
}
