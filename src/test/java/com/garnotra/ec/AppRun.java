/*
 * Drives the app in Robolectric from the launcher screen, playing the semicolon-separated steps of
 * the "steps" system property one at a time and printing what the top screen shows after each. A
 * list of activity controllers serves as the back stack. open pushes a screen, and settle idles
 * the main looper, opens in-app screens that were started, and pops finished ones, handing their
 * result to the screen beneath. step turns one step string into a click, touch, back press, push
 * message, web view event, session value or server change. print then lists the top screen's
 * visible texts, its dialog, a new toast and every posted notification.
 */
package com.garnotra.ec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garnotra.ec.fcm.MyFirebaseInstanceIdService;
import com.garnotra.ec.fcm.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;
import com.shopapi.stub.ShopApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shop.app.common.model.session.SessionData;
import shop.app.common.provider.SessionProvider;

/**
 * The app's start command (README): Robolectric, the app's host here, runs the app from the
 * launcher intent against the stand-in API server, follows every screen it starts, and prints what
 * each screen and dialog shows. -Dsteps="step;step;..." plays a user: click:NAME (a view's id name,
 * tag or text, in the open dialog first), touch:NAME, back, push:k=v,k=v (a message from the push
 * cloud), notification (taps the one the latest push posted), token:T, page:URL / error:CODE (the page the web
 * view would load), set:KEY=VALUE (a session value), server:stop|start, wait:MS. Not a test:
 * surefire's default includes leave it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    /**
     * The last controller is the top screen: open adds at the end and settle removes from the end.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private ShopApiServer server;
    /**
     * A toast is printed only when its text differs from the one printed last, so two toasts in a
     * row with the same text show once.
     */
    private String lastToast;
    /**
     * Stays null when the latest push posted nothing new; the notification step then only reports
     * that.
     */
    private Notification lastPosted;

    @Test
    public void run() throws Exception {
        // Runs the Firebase init provider before any screen or push service starts, since the
        // services the push and token steps create come after it.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, app.getPackageName() + ".firebaseinitprovider");
        startServer();
        // Steps from the "before" property run with no screen open, so top is null for them; they
        // are not echoed and no settle follows them.
        for (String step : System.getProperty("before", "").split(";")) {
            if (!step.trim().isEmpty()) {
                step(step.trim());
            }
        }
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                System.out.println("\n>> " + step.trim());
                step(step.trim());
                // After each step, screens started or finished by it are followed and the top one
                // is printed.
                settle();
            }
        }
        server.stop();
    }

    private void startServer() throws Exception {
        // The port comes from the api.port property, 0 when unset.
        server = ShopApiServer.start(Integer.getInteger("api.port", 0));
        // server:start calls this again, so a restarted server's URL is written into the session
        // anew.
        SessionProvider.get(app).setValue(SessionData.KEY_API_BASE_URL, server.getBaseUrl());
        System.out.println("stand-in API at " + server.getBaseUrl());
    }

    private void step(String step) throws Exception {
        // Only the first colon splits, so in "push:a=1,b=2" the name is "a=1,b=2", and a URL after
        // "page:" keeps its own colons.
        String name = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        Activity top = screens.isEmpty() ? null : top();
        if (step.startsWith("click:") || step.startsWith("touch:")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The dialog is searched first only while it shows and belongs to the top screen, so a
            // dialog left from a screen beneath is not clicked.
            View view = dialog != null && dialog.isShowing() && ownedBy(dialog, top)
                    ? find(dialog.getWindow().getDecorView(), name) : null;
            if (view == null) {
                view = find(top.getWindow().getDecorView(), name);
            }
            if (view == null) {
                System.out.println("no view " + name);
            } else if (step.startsWith("click:")) {
                // A label's tap goes to the row around it that listens for taps.
                View target = view;
                // Climbs toward the root until it reaches a switch-like CompoundButton or a view
                // with a click listener; the loop stops once the parent is no longer a View.
                while (!(target instanceof CompoundButton) && !target.hasOnClickListeners() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                (target.hasOnClickListeners() || target instanceof CompoundButton ? target : view).performClick();
            } else {
                // A down then an up at (0,0) with no click, so BaseActivity.onTouch sets the alpha
                // to 0.6 and then back to 1.
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            }
        } else if (step.equals("back")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Back goes to any showing dialog first, with no check of which screen owns it.
            if (dialog != null && dialog.isShowing()) {
                dialog.onBackPressed();
            } else {
                top.onBackPressed();
            }
        } else if (step.startsWith("push:")) {
            Map<String, String> data = new HashMap<>();
            for (String pair : name.split(",")) {
                // Key and value split at the first '=', so "k=a=b" gives key k and value "a=b"; a
                // comma always starts a new pair.
                data.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
            List<Notification> before = notifications();
            // The message goes straight to the messaging service's onMessageReceived, as the push
            // cloud would deliver it.
            Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("push").setData(data).build());
            idle(1500);
            // The manager lists notifications in no set order: the one this push posted is the one not there before.
            lastPosted = null;
            for (Notification n : notifications()) {
                // Compared by identity, not by equals.
                if (before.stream().noneMatch(seen -> seen == n)) {
                    lastPosted = n;
                }
            }
        } else if (step.equals("notification")) {
            if (lastPosted == null) {
                System.out.println("no notification from the latest push");
            } else {
                // Opens the screen that the notification's tap intent names, through open, as
                // tapping it would.
                open(shadowOf(lastPosted.contentIntent).getSavedIntent());
            }
        } else if (step.startsWith("token:")) {
            Robolectric.setupService(MyFirebaseInstanceIdService.class).onNewToken(name);
        } else if (step.startsWith("page:")) {
            WebView web = find(top.getWindow().getDecorView(), WebView.class);
            // Only when the web view client does not take the URL itself is a load played out, in
            // device order: page started, load, history entry, page finished.
            if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, name)) {
                shadowOf(web).getWebViewClient().onPageStarted(web, name, null);
                web.loadUrl(name);
                shadowOf(web).pushEntryToHistory(name);
                shadowOf(web).getWebViewClient().onPageFinished(web, name);
            }
        } else if (step.startsWith("error:")) {
            WebView web = find(top.getWindow().getDecorView(), WebView.class);
            // Uses the older error callback, with the code from the step and the web view's
            // current URL as the failing one.
            shadowOf(web).getWebViewClient().onReceivedError(web, Integer.parseInt(name), "error " + name, web.getUrl());
        } else if (step.startsWith("set:")) {
            String value = name.substring(name.indexOf('=') + 1);
            // Only "true" and "false" become booleans; any other value, "5" as well, is stored as
            // a string.
            Object typed = value.equals("true") || value.equals("false") ? (Object) Boolean.valueOf(value) : value;
            // The key ends at the first '=', so "a=b=c" sets key a to "b=c".
            SessionProvider.get(app).setValue(name.substring(0, name.indexOf('=')), typed);
        } else if (step.equals("server:stop")) {
            server.stop();
        } else if (step.equals("server:start")) {
            startServer();
        } else if (step.startsWith("wait:")) {
            idle(Long.parseLong(name));
        }
    }

    private void open(Intent intent) throws Exception {
        // The screen class is taken from the intent's component, so the intent must name one.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // A finishing top screen is left alone here; settle destroys it.
        if (!screens.isEmpty() && !top().isFinishing()) {
            screens.get(screens.size() - 1).pause().stop();
        }
        // setup() takes the new screen through create, start and resume and makes it visible.
        screens.add(Robolectric.buildActivity(type, intent).setup());
        settle();
    }

    /** Lets answers arrive, follows started and finished screens, then prints the top one. */
    private void settle() throws Exception {
        // At most 20 rounds of 700 ms, about 14 seconds. A round ends the loop when it opens a new
        // in-app screen or when the top screen is not finishing; otherwise the finished screen is
        // popped and the next round looks at the one beneath.
        for (int round = 0; round < 20; round++) {
            idle(700);
            Activity top = top();
            // Each started intent is taken off the list once, so it is followed only once.
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app.getPackageName())) {
                System.out.println("-> " + next.getComponent().getShortClassName() + " " + next.getExtras());
                open(next);
                // open settles and prints the new screen itself, so this round prints nothing
                // more.
                return;
            } else if (next != null) {
                System.out.println("-> outside the app: " + next);
            }
            if (!top.isFinishing()) {
                break;
            }
            ShadowActivity finished = shadowOf(top);
            screens.remove(screens.size() - 1).pause().stop().destroy();
            System.out.println("<- " + top.getClass().getSimpleName() + " finished, result " + finished.getResultCode()
                    + " " + (finished.getResultIntent() != null ? finished.getResultIntent().getExtras() : ""));
            if (screens.isEmpty()) {
                System.out.println("(the app closed)");
                return;
            }
            ActivityController<? extends Activity> back = screens.get(screens.size() - 1);
            if (!back.get().isFinishing()) {
                back.restart();
                // The screen beneath is asked for the request that started the finished screen;
                // with none, no result is passed on.
                ShadowActivity.IntentForResult request = shadowOf(top()).getNextStartedActivityForResult();
                if (request != null) {
                    shadowOf(top()).receiveResult(request.intent, finished.getResultCode(), finished.getResultIntent());
                }
                // The result is handed over after restart and before resume.
                back.resume();
            }
        }
        // Reached when the top screen is not finishing or after 20 rounds.
        print();
    }

    private void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // Each pass moves the main looper on by 20 ms and sleeps 20 ms of real time, so work on
        // other threads can post back; 700 ms makes about 35 passes.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private Activity top() {
        return screens.get(screens.size() - 1).get();
    }

    private void print() {
        Activity top = top();
        System.out.println("== " + top.getClass().getSimpleName());
        printViews(top.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing dialog of the top screen is printed with it.
        if (dialog != null && dialog.isShowing() && ownedBy(dialog, top)) {
            System.out.println("  [dialog]");
            printViews(dialog.getWindow().getDecorView(), "    ");
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("  [toast] " + toast);
            lastToast = toast;
        }
        // Every posted notification is listed on each print, not only new ones.
        for (Notification n : notifications()) {
            System.out.println("  [notification " + n.getChannelId() + "] " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static boolean ownedBy(Dialog dialog, Activity activity) {
        Context context = dialog.getContext();
        // Dialogs often hold a wrapper around the activity, so the chain is unwrapped until an
        // Activity or a plain context is left, then compared by identity.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == activity;
    }

    private void printViews(View view, String indent) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views with no id print an empty name, and so do ids whose name lookup fails.
        String id = view.getId() > 0 ? idName(view) : "";
        if (view instanceof WebView) {
            System.out.println(indent + "web " + id + ": " + ((WebView) view).getUrl());
        } else if (view instanceof CompoundButton) {
            System.out.println(indent + id + " [" + (((CompoundButton) view).isChecked() ? "on" : "off") + "] "
                    + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // "(off)" marks a text whose parent view is disabled.
            boolean off = view.getParent() instanceof View && !((View) view.getParent()).isEnabled();
            System.out.println(indent + id + ": " + ((TextView) view).getText() + (off ? " (off)" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "";
        }
    }

    private View find(View view, String name) {
        // Matches by id name, by tag as a string, or by the exact text. The search is depth-first
        // and the first match wins.
        if (view.getVisibility() == View.VISIBLE && (name.equals(idName(view)) || name.equals(String.valueOf(view.getTag()))
                || view instanceof TextView && name.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        // A non-visible group is not matched itself, but its children are still searched.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private <T> T find(View view, Class<T> type) {
        // Returns the first view of the type in depth-first order, the root included, whatever its
        // visibility.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
