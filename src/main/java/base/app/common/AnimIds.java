/*
 * Named constants for the screen transition animation ids, as open, close and switch pairs of
 * enter and exit. The first four are the same resources as those in app.shop.core's Anims.
 */
package base.app.common;

import com.garnotra.ec.plusjyp3602022.R;

/** Screen transition animations. */
public class AnimIds {
    public static final int openEnter = R.anim.open_enter;
    public static final int openExit = R.anim.open_exit;
    public static final int closeEnter = R.anim.close_enter;
    public static final int closeExit = R.anim.close_exit;
    public static final int switchEnter = R.anim.switch_enter;
    public static final int switchExit = R.anim.switch_exit;
}
