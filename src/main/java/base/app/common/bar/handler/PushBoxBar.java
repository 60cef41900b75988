package base.app.common.bar.handler;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import base.app.common.ViewIds;
import base.app.common.bar.BarConfig;

/** The push box's bars: the title bar as a sub page's, and the selected tab in the theme's tab colour. */
public class PushBoxBar extends SubPageBar {

    public PushBoxBar(BarConfig config, View root, Activity activity) {
        super(config, root, activity);
    }

    public void onFirstTabSelected() {
        root.findViewById(ViewIds.firstTabButton).setBackgroundColor(config.getTabColor());
        root.findViewById(ViewIds.secondTabButton).setBackgroundColor(Color.TRANSPARENT);
    }

    public void onSecondTabSelected() {
        root.findViewById(ViewIds.firstTabButton).setBackgroundColor(Color.TRANSPARENT);
        root.findViewById(ViewIds.secondTabButton).setBackgroundColor(config.getTabColor());
    }
}
