package com.garnotra.ec.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.garnotra.ec.fcm.PushMessage;
import com.garnotra.ec.intro.IntroActivity;
import com.garnotra.ec.plusjyp3602022.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

    private LockScreenActivity start(NotificationManager manager) {
        manager.notify(42, new Notification());
        PushMessage message = new PushMessage();
        message.setTitle("Sale");
        message.setBody("Today only");
        message.setPushLinkType("external");
        message.setExternalUrl("https://shop.example/event?no=5");
        message.setBenefitType("event");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockScreenActivity.class);
        intent.putExtra("FCM", message);
        intent.putExtra("notificationID", 42);
        return Robolectric.buildActivity(LockScreenActivity.class, intent).setup().get();
    }

    @Test
    public void showsPushAndCloseCancelsItsNotification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        LockScreenActivity activity = start(manager);
        assertEquals("Sale", ((TextView) activity.findViewById(R.id.lock_screen_title)).getText().toString());
        assertEquals("Today only", ((TextView) activity.findViewById(R.id.lock_screen_body)).getText().toString());

        activity.findViewById(R.id.lock_screen_close).performClick();
        assertNull(shadowOf(manager).getNotification(42));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openGoesOnToTheIntroWithTheAddress() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        LockScreenActivity activity = start(manager);
        activity.findViewById(R.id.lock_screen_open).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(activity.getString(R.string.app_scheme) + "://mall_news?no=5", next.getStringExtra("ADDRESS"));
        assertEquals("internal", next.getStringExtra("pushlinktype"));
        assertTrue(activity.isFinishing());
    }
}
