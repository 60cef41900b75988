/*
 * Checks the lock-screen popup raised by a benefit push. receive sets the popup preference, a
 * locked keyguard and a non-interactive screen, and delivers the push with SDK_INT forced to P. It
 * then builds LockScreenActivity from the intent the service started. The tests read the shown
 * title and body, then close it or open through IntroActivity, and both actions must cancel the
 * push's notification.
 */
package com.garnotra.ec.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.widget.TextView;

import com.garnotra.ec.fcm.MyFirebaseMessagingService;
import com.garnotra.ec.intro.IntroActivity;
import com.garnotra.ec.plusjyp3602022.R;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

import shop.app.common.model.session.SessionData;
import shop.app.common.provider.SessionProvider;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** A benefit push with the popup setting on reaches a locked, dark screen (SDK P). */
    private LockScreenActivity receive() {
        SessionProvider.get(app).setValue(SessionData.pushKey("popup"), true);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        Map<String, String> data = new HashMap<>();
        data.put("title", "Sale");
        data.put("body", "Today only");
        data.put("pushsendtype", "mall_news");
        data.put("pushlinktype", "external");
        data.put("external", "https%3A%2F%2Fshop.example%2Fevent%3Fno%3D5");
        data.put("benefit_type", "event");
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is rewritten by reflection only around the call and restored in finally, so an
        // exception inside cannot leave later code on the forced level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("push").setData(data).build());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The notification is posted alongside the lock screen, which is why close and open are
        // both checked for cancelling it.
        assertEquals(1, shadowOf(manager).size());
        // The started lock-screen intent is read from the application's shadow and used as is to
        // build the activity, keeping its extras.
        Intent lock = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(LockScreenActivity.class, lock).setup().get();
    }

    @Test
    public void showsPushAndCloseCancelsItsNotification() {
        LockScreenActivity activity = receive();
        assertEquals("Sale", ((TextView) activity.findViewById(R.id.lock_screen_title)).getText().toString());
        assertEquals("Today only", ((TextView) activity.findViewById(R.id.lock_screen_body)).getText().toString());

        activity.findViewById(R.id.lock_screen_close).performClick();
        assertEquals(0, shadowOf(manager).size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openGoesOnToTheIntroWithTheAddress() {
        LockScreenActivity activity = receive();
        activity.findViewById(R.id.lock_screen_open).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(activity.getString(R.string.app_scheme) + "://mall_news?no=5", next.getStringExtra("ADDRESS"));
        assertEquals("internal", next.getStringExtra("pushlinktype"));
        assertEquals(0, shadowOf(manager).size());
    }
}
