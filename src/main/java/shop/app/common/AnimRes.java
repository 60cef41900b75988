/*
 * Gives constant names to the four transition animation ids, for entering and exiting screens on
 * open and on close.
 */
package shop.app.common;

import com.garnotra.ec.plusjyp3602022.R;

public class AnimRes {
    public static final int open_enter = R.anim.open_enter;
    public static final int open_exit = R.anim.open_exit;
    public static final int close_enter = R.anim.close_enter;
    public static final int close_exit = R.anim.close_exit;
}
