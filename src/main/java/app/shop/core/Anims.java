package app.shop.core;

import com.garnotra.ec.plusjyp3602022.R;

/** Ids of the anim resources the intro and web view screens use. */
public class Anims {
    public static final int open_enter = R.anim.open_enter;
    public static final int open_exit = R.anim.open_exit;
    public static final int close_enter = R.anim.close_enter;
    public static final int close_exit = R.anim.close_exit;
}
