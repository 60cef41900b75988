/*
 * Walks the app info's label map; for each key that resolves to a view id in the activity's
 * package, it sets the label text on the matching TextView inside root.
 */
package shop.core.lib.config.localization;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.Iterator;

import shop.core.lib.config.ConfigData;

/** Puts each custom label of the app info on the text view whose id name it names. */
public class ViewLocalizer {

    private final ConfigData configData;
    private final View root;
    private final Activity activity;

    public ViewLocalizer(ConfigData configData, View root, Activity activity) {
        this.configData = configData;
        this.root = root;
        this.activity = activity;
    }

    public void localize() {
        Iterator<String> names = configData.getLabels().keys();
        while (names.hasNext()) {
            String name = names.next();
            // getIdentifier returns 0 for an unknown name, so that label is skipped; a view that
            // is not a TextView is skipped as well.
            int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
            View view = id != 0 ? root.findViewById(id) : null;
            if (view instanceof TextView) {
                ((TextView) view).setText(configData.getLabels().optString(name));
            }
        }
    }
}
