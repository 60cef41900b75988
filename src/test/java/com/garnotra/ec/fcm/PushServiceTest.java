/*
 * Exercises MyFirebaseMessagingService by feeding RemoteMessage data maps to onMessageReceived and
 * reading back what it posted and what it saved. Posts are read through the shadow
 * NotificationManager and saves through PushDatabase. setUp starts the stub server, logs in
 * member1 and makes AsyncTask work run on the calling thread, so any save has finished when
 * onMessageReceived returns. push builds the common map, receive clears earlier notifications and
 * requires exactly one new one, and stored opens the database for each query.
 */
package com.garnotra.ec.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.garnotra.ec.TestServer;
import com.garnotra.ec.intro.IntroActivity;
import com.garnotra.ec.plusjyp3602022.R;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shop.app.common.db.PushDatabase;
import shop.app.common.model.PushHistoryItem;
import shop.app.common.model.session.SessionData;
import shop.app.common.provider.SessionProvider;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private Application app;
    private SessionData session;
    private MyFirebaseMessagingService service;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
        session = SessionProvider.get(app);
        session.setValue(SessionData.KEY_IS_LOGIN, true);
        session.setValue(SessionData.KEY_MEMBER_ID, "member1");
        // The save task runs on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setupService creates the service and runs its onCreate; the same instance handles every
        // message within a test.
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static Map<String, String> push(String sendType, String title) {
        Map<String, String> data = new HashMap<>();
        data.put("pushsendtype", sendType);
        data.put("title", title);
        data.put("body", "Today only");
        // Passed as text; the saved history item must read it back as the number 2.
        data.put("shop_no", "2");
        return data;
    }

    private List<PushHistoryItem> stored(String sendType) {
        // A new database helper per call, closed right after reading, so each check reads the rows
        // as they stand at that moment.
        PushDatabase db = new PushDatabase(app);
        List<PushHistoryItem> items = db.getItems(sendType);
        db.close();
        return items;
    }

    /** Sends the push and returns the one notification it posted. */
    private Notification receive(Map<String, String> data) {
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        service.onMessageReceived(new RemoteMessage.Builder("push").setData(data).build());
        // cancelAll runs just before the message, so a count of one is this message's own
        // notification.
        assertEquals(1, notifications.size());
        return notifications.getAllNotifications().get(0);
    }

    @Test
    public void normalPushIsPostedAndStoredMallNewsOnlyPosted() throws Exception {
        Map<String, String> data = push("normal", "Sale");
        // A file URI to the launcher icon gives the service an image it can load without network;
        // the expanded-image layout asserted below depends on it.
        data.put("pushimageurl", new File("src/main/res/mipmap/ic_launcher.png").toURI().toString());
        data.put("pushlinktype", "internal");
        data.put("internal", "https%3A%2F%2Fshop.example%2Fevent%3Fno%3D5");
        data.put("send_time", "2024-05-01 10:30");
        Notification notification = receive(data);
        // The channel id follows the pushsendtype value, here normal and later mall_news.
        assertEquals("normal", notification.getChannelId());
        assertEquals(R.layout.notification_expanded_image, notification.bigContentView.getLayoutId());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(IntroActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://shop.example/event?no=5", open.getStringExtra("ADDRESS"));

        List<PushHistoryItem> stored = stored("normal");
        assertEquals(1, stored.size());
        assertEquals("member1", stored.get(0).getMemberId());
        assertEquals(2, stored.get(0).getShopNo());
        // The expected time parses the same string with the same pattern in the default time zone,
        // so the comparison holds in any zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-05-01 10:30").getTime(), (long) stored.get(0).getDate());

        // A mall_news push is still posted on its own channel but leaves no history row.
        assertEquals("mall_news", receive(push("mall_news", "News")).getChannelId());
        assertTrue(stored("mall_news").isEmpty());
    }

    @Test
    public void quietHoursAndEmptyPushPostNothing() {
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
        long now = System.currentTimeMillis();
        session.setValue("key_is_push_etiquette_accept", true);
        // Start is one hour before now and end one hour after, both as HH:mm; near midnight the
        // pair wraps, e.g. at 23:30 start is 22:30 and end 00:30.
        session.setValue("key_is_push_etiquette_start_time", hhmm.format(new Date(now - 3600000L)));
        session.setValue("key_is_push_etiquette_end_time", hhmm.format(new Date(now + 3600000L)));
        service.onMessageReceived(new RemoteMessage.Builder("push").setData(push("normal", "Sale")).build());
        assertEquals(0, notifications.size());
        // Quiet hours suppress the saved history row as well as the notification.
        assertTrue(stored("normal").isEmpty());

        // Quiet hours are switched off so the next message is judged only on its content: a send
        // type with no title, body or link.
        session.setValue("key_is_push_etiquette_accept", false);
        Map<String, String> empty = new HashMap<>();
        empty.put("pushsendtype", "mall_news");
        service.onMessageReceived(new RemoteMessage.Builder("push").setData(empty).build());
        assertEquals(0, notifications.size());
    }

    @Test
    public void messagesWithoutBadgeQueryOrUrlStillPost() {
        // In the foreground: a benefit address without "?" and no badge.
        Robolectric.buildActivity(Activity.class).setup();
        Map<String, String> benefit = push("mall_news", "Coupon");
        benefit.put("pushlinktype", "external");
        benefit.put("external", "https%3A%2F%2Fshop.example%2Fcoupon");
        benefit.put("benefit_type", "coupon");
        Intent open = shadowOf(receive(benefit).contentIntent).getSavedIntent();
        // The link has no query, so the address is just the app scheme with mall_news;
        // LockScreenActivityTest shows a query such as ?no=5 carried onto that address.
        assertEquals(app.getString(R.string.app_scheme) + "://mall_news", open.getStringExtra("ADDRESS"));

        // A link type whose url key is missing keeps the image.
        Map<String, String> noUrl = push("mall_news", "Image");
        // The link type names the internal key, but no internal value is supplied.
        noUrl.put("pushlinktype", "internal");
        noUrl.put("pushimageurl", new File("src/main/res/mipmap/ic_launcher.png").toURI().toString());
        Notification notification = receive(noUrl);
        assertEquals(R.layout.notification_expanded_image, notification.bigContentView.getLayoutId());
        // With no URL to take, the open intent carries no ADDRESS extra, while the image alone
        // still selects the expanded layout.
        assertNull(shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("ADDRESS"));
    }
}
