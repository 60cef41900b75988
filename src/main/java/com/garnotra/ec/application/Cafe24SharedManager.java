/*
 * Sets up process-wide state when the application starts: it loads the SQLCipher native libraries,
 * keeps a static reference to itself, and prepares the shared SessionData with connectivity,
 * locale, app name, stored settings and version. After that it listens for local push token
 * refresh broadcasts and registers analytics trackers. Other classes reach the application through
 * getInstance(), which returns null until onCreate has run. refreshPushToken writes to the same
 * session, so it needs onCreate to have assigned the session first.
 */
package com.garnotra.ec.application;

import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.webkit.CookieSyncManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDexApplication;

import shop.app.common.StringRes;
import shop.app.common.analytics.AnalyticsManager;
import shop.app.common.analytics.DefaultTracker;
import shop.app.common.analytics.ExtraTracker;
import shop.app.common.model.session.SessionData;
import shop.app.common.provider.SessionProvider;

import com.garnotra.ec.fcm.PushActions;
import com.garnotra.ec.utils.AppUtils;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.UUID;

import net.sqlcipher.database.SQLiteDatabase;

public class Cafe24SharedManager extends MultiDexApplication {
    /**
     * Assigned in onCreate, so it is null before the application object has been created.
     */
    private static Cafe24SharedManager instance;
    private SessionData session = null;

    /**
     * Reads the session, so it must run after the session is loaded and initialised in onCreate.
     * The stored locale is applied only when both the country and language codes exist; the
     * receiver is registered in either case.
     */
    private void registerLocaleReceiver() {
        String country = session.getCountryCode();
        String language = session.getLanguageCode();
        if (country != null && language != null) {
            AppUtils.getInstance().applyLocale(this, country, language);
        }
        IntentFilter filter = new IntentFilter(android.content.Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(session.getLocaleReceiver(), filter);
    }

    public static Cafe24SharedManager getInstance() {
        return instance;
    }

    /**
     * Falls back to a random UUID when Firebase returns an empty token, so the session always gets
     * some identifier, and it is stored in encoded form.
     */
    public void refreshPushToken() {
        String noti_id = FirebaseInstanceId.getInstance().getToken();

        //set uuid4 when it does not provide registration id.
        if (AppUtils.getInstance().isEmpty(noti_id)) {
            noti_id = UUID.randomUUID().toString();
        }

        //save encoded token
        if (noti_id != null) {
            session.setPushToken(AppUtils.getInstance().encode(noti_id));
        }

    }
    @Override
    public void onCreate() {
        super.onCreate();
        //설치되어있는 WebView에 쿠키 정보를 동기화시켜줌
        CookieSyncManager.createInstance(this);
        // Loaded before any encrypted database can be opened.
        SQLiteDatabase.loadLibs(this);
        instance = this;
        session = SessionProvider.get(this);
        session.init(this);
        session.setConnectivityManager((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE));
        registerLocaleReceiver();
        PackageInfo packageInfo = null;
        String app_name = getString(getApplicationInfo().labelRes);
        // A name already kept in the session takes precedence over the launcher label.
        if (session.getAppName() == null) {
            session.setAppName(app_name);
        }
        session.applyStoredSetting(session.getStoredSetting());
        session.applyStoredOption(session.getStoredOption());
        // When the package lookup fails, a placeholder with version name "1.0.0" keeps
        // setAppVersion from receiving null.
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = new PackageInfo();
            packageInfo.versionCode = 1;
            packageInfo.versionName = "1.0.0";
        }
        session.setAppVersion(packageInfo.versionName);

        AppUtils.getInstance().init(this);
        // Catches the local broadcast that MyFirebaseInstanceIdService sends when Firebase reports
        // a new token.
        LocalBroadcastManager.getInstance(this).registerReceiver(new PushTokenReceiver(),
                new IntentFilter(PushActions.getInstance().getTokenRefreshAction()));

        AnalyticsManager.getInstance().register(DefaultTracker.getInstance(), this);

        // The extra tracker is added only for one mall_id value; every build gets the default
        // tracker.
        if(getString(StringRes.mall_id).equals("andar01")) {
            AnalyticsManager.getInstance().register(ExtraTracker.getInstance(), this);
        }
    }

}
