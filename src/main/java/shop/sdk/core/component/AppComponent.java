package shop.sdk.core.component;

import android.content.Context;

import shop.app.common.provider.SessionProvider;
import shop.sdk.core.theme.AppConfig;

/** Hands the settings screen the app's configuration as the session holds it now. */
public class AppComponent {

    private final Context context;

    private AppComponent(Context context) {
        this.context = context;
    }

    public static AppComponent get(Context context) {
        return new AppComponent(context);
    }

    public AppConfig getConfig() {
        return new AppConfig(SessionProvider.get(context).getAppInfo());
    }
}
