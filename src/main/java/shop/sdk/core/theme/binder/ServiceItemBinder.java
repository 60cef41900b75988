/*
 * Sets the text colour of a service list row's linkTV from the theme's "link" colour, when there
 * is one.
 */
package shop.sdk.core.theme.binder;

import android.view.View;
import android.widget.TextView;

import shop.sdk.core.R;
import shop.sdk.core.theme.AppConfig;

/** Puts the app info's link colour on a service list row. */
public class ServiceItemBinder {

    private final AppConfig config;
    private final View view;

    public ServiceItemBinder(AppConfig config, View view) {
        this.config = config;
        this.view = view;
    }

    public void bind() {
        Integer link = config.getThemeColor("link");
        // A missing or unparseable colour comes back null, and the layout's own colour then stays.
        if (link != null) {
            ((TextView) view.findViewById(R.id.linkTV)).setTextColor(link);
        }
    }
}
