package base.app.common;

import com.garnotra.ec.plusjyp3602022.R;

/** Colours of the base screens. */
public class ColorIds {
    public static final int statusBar = R.color.status_bar;
}
