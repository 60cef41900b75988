/*
 * Holds the ids of the two tab drawables shown when the first or the second tab is selected.
 */
package base.app.common;

import com.garnotra.ec.plusjyp3602022.R;

/** Drawables of the base screens. */
public class DrawableIds {
    public static final int tabBarFirstSelected = R.drawable.tab_bar_first_selected;
    public static final int tabBarSecondSelected = R.drawable.tab_bar_second_selected;
}
