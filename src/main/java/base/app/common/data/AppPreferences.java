package base.app.common.data;

import android.content.Context;

import base.app.common.bar.BarConfig;

import shop.app.common.provider.SessionProvider;

/** The bars' settings, read from the app info in the one store. */
public class AppPreferences {

    private final Context context;

    private AppPreferences(Context context) {
        this.context = context;
    }

    public static AppPreferences getInstance(Context context) {
        return new AppPreferences(context);
    }

    public BarConfig getBarConfig() {
        return new BarConfig(SessionProvider.get(context).getAppInfo());
    }
}
