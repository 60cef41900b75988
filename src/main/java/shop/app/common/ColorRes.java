/*
 * Gives the status bar colour resource a constant name.
 */
package shop.app.common;

import com.garnotra.ec.plusjyp3602022.R;

public class ColorRes {
    public static final int status_bar = R.color.status_bar;
}
