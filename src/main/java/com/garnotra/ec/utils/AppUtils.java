/*
 * Holds app-wide helpers behind one shared instance. After init registers activity lifecycle
 * callbacks, a started-activity count and a weak reference to the last resumed activity back the
 * background and top-activity checks. The same reference gives the progress dialog a window when
 * the caller's context is not an activity. Every dialog factory goes through build, which fills a
 * CustomDialog subclass and returns it without showing it. The rest are standalone helpers for the
 * title bar, locale, HH:mm time ranges and parsing, session values, URL schemes, su-binary
 * detection, system settings and screen measures.
 */
package com.garnotra.ec.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garnotra.ec.plusjyp3602022.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.shop.core.widget.CustomDialog;
import shop.app.common.model.session.SessionData;
import shop.core.lib.dialog.CommonDialog;
import shop.sdk.core.dialog.AppDialog;

/**
 * Shared helpers: the app's dialogs, the progress dialog, locale, time, app and activity state.
 * Dialog factories only build; callers show the dialog. Two-button factories take
 * (left text, right text, left listener, right listener) unless they say otherwise.
 */
public class AppUtils {

    private static final String TAG = "AppUtils";
    /**
     * Checked in order by isUnsafeDevice; finding any one of these files is enough.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
            "/su/bin/su", "/system/app/Superuser.apk"};
    /**
     * Created when the class loads, so getInstance never returns null; until init runs, the count
     * is 0 and there is no top activity or progress dialog.
     */
    private static final AppUtils instance = new AppUtils();

    /**
     * Activities between onStart and onStop; zero is what isAppInBackground reports as background.
     */
    private int startedActivities;
    /**
     * Weak, so a closed activity can still be collected; holds the last resumed activity or null.
     */
    private WeakReference<Activity> topActivity = new WeakReference<>(null);
    /**
     * At most one at a time: showProgress replaces it and hideProgress clears it.
     */
    private Dialog progressDialog;

    public static AppUtils getInstance() {
        return instance;
    }

    /** Follows the application's activities, for the foreground and top-activity checks. */
    public void init(Context context) {
        // Counting starts from zero here; only activities started after this call are counted.
        startedActivities = 0;
        topActivity = new WeakReference<>(null);
        progressDialog = null;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        startedActivities++;
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        // Resuming makes an activity the top one, whatever was held before.
                        attachActivity(activity);
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        // Clamped so a stop without a counted start cannot go negative: an
                        // activity started before init and stopped after it leaves 0, not -1.
                        startedActivities = Math.max(0, startedActivities - 1);
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        // Cleared only when the destroyed activity is the one held; any other
                        // activity's destruction leaves it.
                        if (topActivity.get() == activity) {
                            topActivity = new WeakReference<>(null);
                        }
                    }
                });
    }

    /** The activity dialogs and progress go over when the caller's context is not one. */
    public void attachActivity(Activity activity) {
        // Replaces the held reference; the earlier activity is no longer tracked.
        topActivity = new WeakReference<>(activity);
    }

    public void handleNewIntent(Activity activity) {
        // Lets an activity that receives a new intent become the top one before its next resume.
        attachActivity(activity);
    }

    public boolean isAppInBackground(Application application) {
        // True once no activity sits between onStart and onStop, e.g. after the last visible
        // activity's onStop.
        return startedActivities == 0;
    }

    /** Whether the app's top activity (foreground or not) is the class ending in classSuffix. */
    public boolean isActivityOnTop(Context context, String classSuffix) {
        Activity top = topActivity.get();
        // Matches the end of the fully qualified class name, so the suffix "SettingActivity"
        // matches PushSettingActivity too; a finishing or collected activity never counts.
        return top != null && !top.isFinishing() && top.getClass().getName().endsWith(classSuffix);
    }

    //================================================================================
    // Dialogs
    //================================================================================
    private <T extends CustomDialog> T build(T dialog, String title, String message, int gravity,
                                             String leftText, String rightText,
                                             OnClickListener left, OnClickListener right) {
        // setContent always takes title, message, gravity, left text, right text, left listener,
        // right listener; single-button factories pass null for the left text and listener and put
        // their button on the right.
        dialog.setContent(title, message, gravity, leftText, rightText, left, right);
        return dialog;
    }

    private static String join(String message, String subMessage) {
        // Only a non-empty sub-message is added, on its own line: ("Saved", "") gives "Saved",
        // while ("Saved", "Tap OK") gives "Saved\nTap OK".
        return subMessage == null || subMessage.length() == 0 ? message : message + "\n" + subMessage;
    }

    public void dismissDialog(Dialog dialog) {
        // Null and already hidden dialogs are left alone, so callers need no check of their own.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    // intro
    public CustomDialog createAlignedDialog(Context context, String message, int gravity, String button, OnClickListener listener) {
        return build(new CustomDialog(context), null, message, gravity, null, button, null, listener);
    }

    /** The first listener is the retry (right) button's, the second the other's. */
    public CustomDialog createRetryDialog(Context context, String message, String title, String leftText, String rightText,
                                          OnClickListener retry, OnClickListener other) {
        // retry and other reach build in reverse order, so the retry listener lands beside
        // rightText on the right.
        return build(new CustomDialog(context), title, message, Gravity.CENTER, leftText, rightText, other, retry);
    }

    public CustomDialog createNoticeDialog(Context context, String message, String button, OnClickListener listener) {
        return build(new CustomDialog(context), null, message, Gravity.CENTER, null, button, null, listener);
    }

    public CustomDialog createCloseDialog(Context context, OnClickListener listener) {
        // Text and button come from resources; only the listener is the caller's.
        return build(new CustomDialog(context), null, context.getString(R.string.core_close_message), Gravity.CENTER,
                null, context.getString(R.string.core_ok), null, listener);
    }

    public CustomDialog createTitledDialog(Context context, String title, String message, String subMessage,
                                           String leftText, String rightText, OnClickListener left, OnClickListener right) {
        // An empty sub-message adds no extra line, as join shows.
        return build(new CustomDialog(context), title, join(message, subMessage), Gravity.CENTER, leftText, rightText, left, right);
    }

    /** The first listener is the confirming (right) button's, the second the other's. */
    public CustomDialog createChoiceDialog(Context context, String message, String title, String leftText, String rightText,
                                           OnClickListener confirm, OnClickListener other) {
        // As in createRetryDialog, the listeners are swapped into build's left/right order.
        return build(new CustomDialog(context), title, message, Gravity.CENTER, leftText, rightText, other, confirm);
    }

    // intro and push box: one dialog type serves both
    public base.app.common.dialog.CommonDialog createMessageDialog(Context context, String message, String button, OnClickListener listener) {
        return build(new base.app.common.dialog.CommonDialog(context), null, message, Gravity.CENTER, null, button, null, listener);
    }

    // push box and language shops
    public base.app.common.dialog.CommonDialog createTitleAlertDialog(Context context, String title, String message, String button, OnClickListener listener) {
        return build(new base.app.common.dialog.CommonDialog(context), title, message, Gravity.CENTER, null, button, null, listener);
    }

    public base.app.common.dialog.CommonDialog createConfirmDialog(Context context, String message, String title, String leftText, String rightText,
                                                                   OnClickListener left, OnClickListener right) {
        return build(new base.app.common.dialog.CommonDialog(context), title, message, Gravity.CENTER, leftText, rightText, left, right);
    }

    public base.app.common.dialog.CommonDialog createAlertDialog(Context context, String message, int gravity, String button, OnClickListener listener) {
        return build(new base.app.common.dialog.CommonDialog(context), null, message, gravity, null, button, null, listener);
    }

    // main screen
    public app.shop.base.dialog.CommonDialog createMessageDialog(Context context, String message, int gravity, String button, OnClickListener listener) {
        return build(new app.shop.base.dialog.CommonDialog(context), null, message, gravity, null, button, null, listener);
    }

    public app.shop.base.dialog.CommonDialog createAlertDialog(Context context, String message, String button, OnClickListener listener) {
        return build(new app.shop.base.dialog.CommonDialog(context), null, message, Gravity.CENTER, null, button, null, listener);
    }

    public app.shop.base.dialog.CommonDialog createConfirmDialog(Context context, String message, OnClickListener cancel, OnClickListener ok) {
        // Cancel is always the left button and OK the right, both with the core resource texts.
        return build(new app.shop.base.dialog.CommonDialog(context), null, message, Gravity.CENTER,
                context.getString(R.string.core_cancel), context.getString(R.string.core_ok), cancel, ok);
    }

    public app.shop.base.dialog.CommonDialog createErrorDialog(Context context, String message, String button, OnClickListener listener) {
        return build(new app.shop.base.dialog.CommonDialog(context), null, message, Gravity.CENTER, null, button, null, listener);
    }

    public app.shop.base.dialog.CommonDialog createSelectDialog(Context context, String message, String title, String leftText, String rightText,
                                                                OnClickListener left, OnClickListener right) {
        return build(new app.shop.base.dialog.CommonDialog(context), title, message, Gravity.CENTER, leftText, rightText, left, right);
    }

    public app.shop.base.dialog.CommonDialog createNoticeDialog(Context context, String title, String message, String button, OnClickListener listener) {
        return build(new app.shop.base.dialog.CommonDialog(context), title, message, Gravity.CENTER, null, button, null, listener);
    }

    // coupon box
    public shop.app.common.dialog.CommonDialog createDialog(Context context, String message, String title, String leftText, String rightText,
                                                            OnClickListener left, OnClickListener right) {
        return build(new shop.app.common.dialog.CommonDialog(context), title, message, Gravity.CENTER, leftText, rightText, left, right);
    }

    // settings
    public AppDialog showTwoButtonDialog(Context context, String message, String title, String leftText, String rightText,
                                         OnClickListener left, OnClickListener right) {
        return build(new AppDialog(context), title, message, Gravity.CENTER, leftText, rightText, left, right);
    }

    public AppDialog showSingleButtonDialog(Context context, String message, String button, OnClickListener listener) {
        return build(new AppDialog(context), null, message, Gravity.CENTER, null, button, null, listener);
    }

    public AppDialog showCenteredDialog(Context context, String message, int gravity, String button, OnClickListener listener) {
        return build(new AppDialog(context), null, message, gravity, null, button, null, listener);
    }

    // push settings
    public CommonDialog showAlertDialog(Context context, String message, String button, OnClickListener listener) {
        return build(new CommonDialog(context), null, message, Gravity.CENTER, null, button, null, listener);
    }

    public CommonDialog showConfirmDialog(Context context, String title, String message, String subMessage, String leftText, String rightText,
                                          OnClickListener left, OnClickListener right) {
        // Same joining as createTitledDialog, but built as a different dialog type.
        return build(new CommonDialog(context), title, join(message, subMessage), Gravity.CENTER, leftText, rightText, left, right);
    }

    public CommonDialog showNoticeDialog(Context context, String title, String message, String button, OnClickListener listener) {
        return build(new CommonDialog(context), title, message, Gravity.CENTER, null, button, null, listener);
    }

    public CommonDialog showGravityDialog(Context context, String message, int gravity, String button, OnClickListener listener) {
        return build(new CommonDialog(context), null, message, gravity, null, button, null, listener);
    }

    //================================================================================
    // Progress
    //================================================================================
    /** A progress circle over the given activity (else the current one); replaces an earlier one. */
    public void showProgress(Context context) {
        // Hiding first keeps a single progress dialog; otherwise an earlier one would stay on
        // screen with no field left to dismiss it.
        hideProgress();
        // A non-activity context, such as the application, falls back to the last resumed
        // activity.
        Activity activity = context instanceof Activity ? (Activity) context : topActivity.get();
        // Nothing is shown without a live activity; progressDialog then stays null from the
        // hideProgress above.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        progressDialog = new Dialog(activity);
        // requestWindowFeature has to come before setContentView.
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(new ProgressBar(activity));
        // A transparent window background leaves only the spinner visible.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.show();
    }

    public void hideProgress() {
        dismissDialog(progressDialog);
        // Cleared so a later call never reaches a dialog that was already dismissed.
        progressDialog = null;
    }

    public void hideLoading() {
        // Same as hideProgress; SettingPresenter calls this name, PushSettingPresenterImpl the
        // other.
        hideProgress();
    }

    //================================================================================
    // Title bar (layout view_title_bar)
    //================================================================================
    public void setupTitleBar(View root, String title, boolean back, boolean right, OnClickListener listener) {
        ((TextView) root.findViewById(R.id.title_text)).setText(title);
        View backButton = root.findViewById(R.id.back_button);
        // GONE rather than INVISIBLE, so a hidden button takes no room in the bar.
        backButton.setVisibility(back ? View.VISIBLE : View.GONE);
        // Both buttons share one listener, which tells them apart by view id; SettingPresenter
        // checks for right_button.
        backButton.setOnClickListener(listener);
        View rightButton = root.findViewById(R.id.right_button);
        rightButton.setVisibility(right ? View.VISIBLE : View.GONE);
        rightButton.setOnClickListener(listener);
    }

    //================================================================================
    // Locale
    //================================================================================
    /** Makes the language (and country) the app's locale; nothing without a language. */
    public void applyLocale(Context context, String country, String language) {
        // A null or empty language leaves the current locale as it is, even if a country is given.
        if (isEmpty(language)) {
            return;
        }
        // A null country becomes empty, giving a language-only locale.
        Locale locale = new Locale(language, country == null ? "" : country);
        // The new default also drives Locale.getDefault in parseTime, formatTime, getLocale and
        // the push settings date.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // The copy is changed, and the resources pick it up only through updateConfiguration.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public Locale getLocale() {
        return Locale.getDefault();
    }

    public String getLocalizedString(Context context, String language, int resId) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        // Only the language is set; the configuration's country is dropped, not kept.
        config.setLocale(new Locale(language));
        // A configuration context resolves the string in that language without touching the app's
        // locale.
        return context.createConfigurationContext(config).getString(resId);
    }

    //================================================================================
    // Time
    //================================================================================
    /** Whether now lies in [start, end) of "HH:mm" times; a start after the end spans midnight. */
    public boolean isInTimeRange(String start, String end) {
        return isInTimeRange(start, end, Calendar.getInstance());
    }

    boolean isInTimeRange(String start, String end, Calendar now) {
        // Times become minutes since midnight: "22:30" gives 1350.
        int from = toMinutes(start);
        int to = toMinutes(end);
        int current = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // Same-day range: 09:00 to 18:00 is 540 to 1080, so 12:00 (720) is inside and 18:00 (1080)
        // is not. Equal start and end take this branch and never match.
        if (from <= to) {
            return current >= from && current < to;
        }
        // Across midnight: 22:00 to 07:00 is 1320 to 420; 23:30 (1410) passes the first test and
        // 06:59 (419) the second, while 12:00 (720) fails both.
        return current >= from || current < to;
    }

    private static int toMinutes(String time) {
        // Surrounding spaces are trimmed and a seconds part such as in "10:30:15" is ignored; a
        // text without a colon or with non-digits throws.
        String[] parts = time.trim().split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /** The time a text in the pattern stands for; the current time when it does not parse. */
    public long parseTime(String time, String pattern) {
        try {
            // parse reads from the start of the text and may stop before its end; a text that does
            // not begin with a match throws ParseException.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            log(e.toString());
            return getCurrentTimeMillis();
        }
    }

    public String formatTime(long millis) {
        // Renders hours and minutes in the default time zone, the same HH:mm shape isInTimeRange
        // reads.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    public long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    //================================================================================
    // Values and state
    //================================================================================
    public boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /** A usable value: not empty and not the text "null". */
    public boolean checkValue(String value) {
        // The match is case-sensitive: "null" is rejected, but "NULL" and " " pass.
        return !isEmpty(value) && !"null".equals(value);
    }

    public String encode(String value) {
        // UTF-8 bytes in Base64 with no line breaks: "a" gives "YQ==".
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public void setBadgeCount(int count) {
        // Only stores the number under KEY_PUSH_COUNT; nothing is redrawn here.
        SessionData.getInstance().setValue(SessionData.KEY_PUSH_COUNT, count);
    }

    /** Logs the member out: login, member and auto-login cleared, no login check pending. */
    public void clearLoginInfo(Context context) {
        SessionData session = SessionData.getInstance();
        session.setValue(SessionData.KEY_IS_LOGIN, false);
        session.setValue(SessionData.KEY_MEMBER_ID, null);
        session.setValue(SessionData.KEY_MEMBER_NAME, null);
        session.setValue(SessionData.KEY_MEMBER_TYPE, null);
        // Auto-login is set to null, not false, like the member fields.
        session.setValue(SessionData.KEY_IS_AUTO_LOGIN, null);
        session.onLoginChecked();
    }

    /** Replaces the url's scheme ("http://a" with "https" gives "https://a"). */
    public String replaceProtocol(String url, String protocol) {
        int index = url.indexOf("://");
        return protocol + (index < 0 ? "://" + url : url.substring(index));
    }

    public void log(String message) {
        // valueOf turns a null message into the text "null".
        Log.d(TAG, String.valueOf(message));
    }

    //================================================================================
    // Device
    //================================================================================
    /** A rooted or test-signed system: test-keys build tags or an su binary in the usual places. */
    public boolean isUnsafeDevice(Context context) {
        // A test-keys tag settles it before any file is checked.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            // Returns at the first path that exists; the later paths are not checked.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** Opens the system's details screen of this app. */
    public void openSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a non-activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public int getStatusBarHeight(Context context) {
        // Looks up the platform's own dimension by name; 0 if this system defines none.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public float dpToPx(float dp, Context context) {
        // Scales by the display density: 10dp on a density-2.0 screen gives 20px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
