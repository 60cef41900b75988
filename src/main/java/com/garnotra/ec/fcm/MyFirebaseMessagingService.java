/*
 * Turns incoming FCM data messages into custom notifications and, for "normal" messages, a saved
 * push history entry. onMessageReceived drops messages inside the user's accepted etiquette time
 * range, parses the data map into a PushMessage, posts the notification, queues the save on an
 * AsyncTask and marks the push history path for refresh. showNotification picks a channel from the
 * send type, downloads an optional image, builds collapsed and expanded RemoteViews, may open
 * LockScreenActivity over a locked, dark screen, then posts and briefly wakes the screen.
 * buildContentIntent makes the IntroActivity tap target used by both the notification and the lock
 * screen.
 */
package com.garnotra.ec.fcm;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import shop.app.common.IdRes;
import shop.app.common.LayoutRes;
import shop.app.common.StringRes;
import shop.app.common.db.PushDatabase;
import shop.app.common.model.PushHistoryItem;
import shop.app.common.model.session.SessionData;
import shop.app.common.network.sync.SyncRequest;
import shop.app.common.provider.SessionProvider;

import com.garnotra.ec.application.Cafe24SharedManager;
import com.garnotra.ec.intro.IntroActivity;
import com.garnotra.ec.lockscreen.LockScreenActivity;
import com.garnotra.ec.pushsetting.PushSettingType;
import com.garnotra.ec.utils.AppUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * Wake lock duration in milliseconds; the timed acquire releases the lock by itself after 3
     * seconds.
     */
    private final int wakeLockTimeoutMs = 3000;
    /**
     * Reassigned with a new PushDatabase on each save.
     */
    private PushDatabase pushStore;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Inside the etiquette range the message is dropped entirely: no notification, no history
        // entry and no badge change.
        if(isInEtiquetteTime()) return;

        remoteMessage.getMessageId();

        Map<String, String> data = remoteMessage.getData();

        PushMessage message = parseMessage(data);
        showNotification(message);
        // Only messages whose pushsendtype is exactly "normal" are stored; others are shown but
        // not saved.
        saveIfNormal(data.get("pushsendtype"), data);

        // Skipped when the application object has not been created, since the session is looked up
        // through it.
        if (Cafe24SharedManager.getInstance() != null) {
            SessionProvider.get(Cafe24SharedManager.getInstance()).markForRefresh(new String[] {
                    "/openapi/app/v2/pushhistory"
            }, 0);
        }

        // Badge handling depends on whether the app is in the background.
        boolean isBackground = AppUtils.getInstance().isAppInBackground(getApplication());

        //background인지 foreground인지 구분
        if(!isBackground) {
            // A message without a badge leaves the badge as it is.
            if (!AppUtils.getInstance().isEmpty(message.getBadge())) {
                // The badge text is read as a decimal integer, so "3" sets the badge to 3.
                AppUtils.getInstance().setBadgeCount(Integer.parseInt(message.getBadge()));
            }
        } else {
            // In the background the badge is reset to 0 instead of taking the message's value.
            AppUtils.getInstance().setBadgeCount(0);
            //현재 SettingActivity가 foreground면 배지가 올라가는 동시에 reload 해야됨
            if(AppUtils.getInstance().isActivityOnTop(getApplicationContext(), ".setting.SettingActivity")) {
                //reload badge
                Intent intent = new Intent("setting_view");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        }
    }

    /**
     * Returns false when the app's notifications are switched off altogether. On Android O and
     * later the channel must also have an importance above none and an unchanged lock screen
     * visibility; on older versions only the app-wide switch counts.
     */
    public boolean isChannelEnabled(String channelId) {
        if(!NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled()) {
            return false;
        } else {
            NotificationManager notificationManager = (NotificationManager)getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            boolean enabled = true;
            if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O) {
                NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
                enabled = channel.getImportance() > NotificationManager.IMPORTANCE_NONE
                        && channel.getLockscreenVisibility() == NotificationManager.VISIBILITY_NO_OVERRIDE;
            }

            return enabled;
        }
    }

    /**
     * True only when the user accepted etiquette time and the current time falls between the
     * stored start and end values. Any exception while reading or comparing, such as a missing
     * value, yields false, so the message is shown.
     */
    private boolean isInEtiquetteTime() {
        boolean isInEtiquetteTime = false;
        try {
            boolean isEtiquetteAccept = (boolean)SessionProvider.get(Cafe24SharedManager.getInstance()).getValue("key_is_push_etiquette_accept", SessionData.ValueType.BOOLEAN);
            if(isEtiquetteAccept){
                String starttime = (String)SessionProvider.get(Cafe24SharedManager.getInstance()).getValue("key_is_push_etiquette_start_time", SessionData.ValueType.STRING);
                String endtime = (String)SessionProvider.get(Cafe24SharedManager.getInstance()).getValue("key_is_push_etiquette_end_time", SessionData.ValueType.STRING);
                isInEtiquetteTime = AppUtils.getInstance().isInTimeRange(starttime, endtime);
            }
        } catch (Exception e) {
        }
        return isInEtiquetteTime;
    }

    /**
     * lock screen이 켜져있는지
     * @return boolean
     */
    private boolean isKeyguardLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardLocked();
    }

    /**
     * screen이 꺼져있는지
     * @return boolean
     */
    private boolean isScreenOff() {
        PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        return !powerManager.isInteractive();
    }

    private void startLockScreen(PushMessage message, int notificationId) {
        startActivity(buildLockScreenIntent(message, notificationId));
    }

    /**
     * If the link type is set but its url key is missing, that url stays unset.
     */
    private PushMessage parseMessage(Map data){
        // Copies fixed data keys into a PushMessage; absent keys leave their fields null. Link and
        // image urls are URL-decoded as UTF-8, so "%2F" becomes "/".
        PushMessage message = new PushMessage();
        try {
            message.setShopNo((String)data.get("shop_no"));
            message.setTitle((String)data.get("title"));
            message.setBody((String)data.get("body"));
            message.setBadge((String)data.get("badge"));
            message.setPushLinkType((String)data.get("pushlinktype"));
            message.setPushSendType((String)data.get("pushsendtype"));
            message.setBenefitType((String)data.get("benefit_type"));

            // Any link type other than "external" is treated as internal and reads the "internal"
            // key.
            if (message.getPushLinkType() != null) {
                if (message.getPushLinkType().equals("external")) {
                    message.setExternalUrl(data.get("external") == null ? null : URLDecoder.decode((String)data.get("external"), "utf-8"));
                } else {
                    message.setInternalUrl(data.get("internal") == null ? null : URLDecoder.decode((String)data.get("internal"), "utf-8"));
                }
            }

            try {
                // push image url
                if (data.get("pushimageurl") != null) {
                    message.setImageUrl(URLDecoder.decode((String)data.get("pushimageurl"), "utf-8"));
                }
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "Uncaught exception", e);
            }
        } catch (NullPointerException e) {
            // If a lookup throws, the message built so far is returned with the remaining fields
            // unset.
            Log.e(TAG, "Uncaught exception", e);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "Uncaught exception", e);
        }
        return message;
    }

    /**
     * Builds and posts one notification for a parsed message; the app name replaces a missing or
     * empty title.
     */
    private void showNotification(PushMessage message) {

        //title, body, image가 모두 비어있으면 push 미노출
        if(AppUtils.getInstance().isEmpty(message.getTitle())
                && AppUtils.getInstance().isEmpty(message.getBody())
                && AppUtils.getInstance().isEmpty(message.getImageUrl())){
            // The caller still saves and counts a message that is not shown here.
            return;
        }
        Intent intent = buildContentIntent(message);
        // A random request code gives each notification its own PendingIntent, so
        // FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier notification that is
        // still visible.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                new SecureRandom().nextInt() /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        //Set sound of notification
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        String messageTitle = message.getTitle();
        if (messageTitle == null || messageTitle.equals("")) {
            messageTitle = SessionProvider.get(getApplication()).getAppName();
        }

        NotificationCompat.Builder notificationBuilder;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // On O and later, the lookup uses a channel whose id is the app_scheme string; when it is
        // absent, both the "mall_news" and "normal" channels are created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int channelIdRes = StringRes.app_scheme;
            String channelId;
            //setting to each channel
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(getString(channelIdRes));
            if (notificationChannel == null) {
                NotificationChannel mallChannel = new NotificationChannel(
                        "mall_news",
                        getString(StringRes.channel_mall_news),
                        NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(mallChannel);

                notificationChannel = new NotificationChannel(
                        "normal",
                        getString(StringRes.channel_normal),
                        NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            notificationBuilder = new NotificationCompat.Builder(this, getString(channelIdRes));

            // A missing send type, or "mall_news" in any letter case, goes to the mall_news
            // channel; every other value goes to normal. setChannelId replaces the channel id
            // given to the Builder.
            if(message.getPushSendType() == null || message.getPushSendType().equalsIgnoreCase("mall_news")){
                channelId = "mall_news";
            }else{
                channelId = "normal";
            }
            notificationBuilder.setContentTitle(messageTitle)
                .setSmallIcon(getApplicationInfo().icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),getApplicationInfo().icon))
                .setContentText(message.getBody())
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setSound(defaultSoundUri)
                .setTicker(messageTitle)
                .setContentTitle(messageTitle)
                .setChannelId(channelId)
                .setPriority(NotificationCompat.PRIORITY_MAX);
        }else {
            // Channels do not exist below O, so the id passed to this Builder has no effect there.
            notificationBuilder = new NotificationCompat.Builder(this,getString(StringRes.mall_id))
                    .setContentIntent(pendingIntent)
                    .setTicker(messageTitle)
                    .setContentTitle(messageTitle)
                    .setContentText(message.getBody())
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setSmallIcon(getApplicationInfo().icon)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(),getApplicationInfo().icon))
                    .setPriority(NotificationCompat.PRIORITY_MAX);
        }

        RemoteViews collapsedView = new RemoteViews(getPackageName(), LayoutRes.notification_collapsed);
        RemoteViews expandedView;

        collapsedView.setTextViewText(IdRes.notification_title, messageTitle);
        collapsedView.setTextViewText(IdRes.notification_body, message.getBody());
        collapsedView.setTextViewText(IdRes.notification_time, AppUtils.getInstance().formatTime(SessionData.getInstance().getTimestamp()));

        // With an image, the url is fetched twice, once for the collapsed thumbnail and once for
        // the expanded image. A bad url or read error is printed and the notification is still
        // posted without the picture.
        if(message.getImageUrl() != null && !message.getImageUrl().isEmpty()) {
            expandedView = new RemoteViews(getPackageName(), LayoutRes.notification_expanded_image);
            try {
                 URL url = new URL(message.getImageUrl());
                 try (InputStream in = url.openConnection().getInputStream()) {
                     collapsedView.setImageViewBitmap(IdRes.notification_thumbnail, BitmapFactory.decodeStream(in));
                 }
                 try (InputStream in = url.openConnection().getInputStream()) {
                     expandedView.setImageViewBitmap(IdRes.notification_image, BitmapFactory.decodeStream(in));
                 }
            } catch (MalformedURLException e) {
                 e.printStackTrace();
            } catch (IOException e) {
                    e.printStackTrace();
            }
            expandedView.setTextViewText(IdRes.expanded_image_body, message.getBody());
        }else{
            expandedView = new RemoteViews(getPackageName(), LayoutRes.notification_expanded);
            expandedView.setTextViewText(IdRes.expanded_body, message.getBody());
        }

        expandedView.setTextViewText(IdRes.expanded_title, messageTitle);
        expandedView.setTextViewText(IdRes.notification_time, AppUtils.getInstance().formatTime(SessionData.getInstance().getTimestamp()));

        // getIdentifier returns 0 when the app has no ic_notification mipmap; the application icon
        // set earlier then stays.
        int notificationIconId = getResources().getIdentifier("ic_notification", "mipmap", getPackageName());

        if (notificationIconId != 0) {
            notificationBuilder.setSmallIcon(notificationIconId);
            collapsedView.setImageViewResource(IdRes.notification_icon, notificationIconId);
            expandedView.setImageViewResource(IdRes.notification_icon, notificationIconId);
        }

        notificationBuilder.setContent(collapsedView);
        notificationBuilder.setCustomBigContentView(expandedView);

        // The current time is cast to int, keeping its low 32 bits, and a random int is added with
        // silent overflow; the result only serves to tell notifications apart.
        int notificationID = (int)AppUtils.getInstance().getCurrentTimeMillis() + new SecureRandom().nextInt();

        //goto lock screen
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && isKeyguardLocked() && isScreenOff()) { // 스크린이 lock 상태인지
            if (SessionData.getInstance().isPushSettingEnabled(PushSettingType.popup)) { // push setting popup 체크 여부
                boolean isMallNews = message.getPushSendType() == null || !message.getPushSendType().equals("normal");

                if (isMallNews) {
                    if(isChannelEnabled("mall_news")){
                        startLockScreen(message,notificationID);
                    }
                }
            }
        }

        // After posting, the wake lock turns the screen on briefly, whichever path was taken
        // above.
        notificationManager.notify(notificationID, notificationBuilder.build());
        acquireWakeLock();
    }

    /**
     * Every tap opens IntroActivity marked as coming from FCM, carrying the shop number, link type
     * and send type; ADDRESS is set only when a link type exists.
     */
    private Intent buildContentIntent(PushMessage message){
        Intent intent = new Intent(this, IntroActivity.class);
        intent.putExtra("CALL_TO_FROM", "FCM");
        intent.putExtra("shop_no", message.getShopNo());
        intent.putExtra("pushlinktype", message.getPushLinkType());
        intent.putExtra("pushsendtype", message.getPushSendType());

        if (message.getPushLinkType() != null) {
            if (message.getPushLinkType().equals("external")) {
                if (message.getBenefitType() != null) {
                    // With a benefit type set, the address becomes the app scheme + "://mall_news"
                    // + the text from the last "?" onward. For example, ".../event?no=5" gives
                    // "<scheme>://mall_news?no=5"; a url with no "?" gives "<scheme>://mall_news".
                    intent.putExtra("ADDRESS", getString(StringRes.app_scheme) + "://mall_news"+ message.getExternalUrl().substring(message.getExternalUrl().contains("?") ? message.getExternalUrl().lastIndexOf("?") : message.getExternalUrl().length()));
                    intent.putExtra("pushlinktype", "internal");
                } else {
                    intent.putExtra("ADDRESS", message.getExternalUrl());
                }
            } else {
                // Same rewrite as in the external case, but the original pushlinktype is kept.
                if (message.getBenefitType() != null) {
                    intent.putExtra("ADDRESS", getString(StringRes.app_scheme) + "://mall_news" + message.getInternalUrl().substring(message.getInternalUrl().contains("?") ? message.getInternalUrl().lastIndexOf("?") : message.getInternalUrl().length()));
                } else {
                    intent.putExtra("ADDRESS", message.getInternalUrl());
                }
            }
        }

        // If IntroActivity is already in the task, the activities above it are cleared and it
        // receives the intent in onNewIntent instead of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return intent;
    }
    /**
     * NEW_TASK is required because the activity is started from a service rather than an activity.
     * The lock screen gets the message, the notification id and the same tap intent the
     * notification uses.
     */
    private Intent buildLockScreenIntent(PushMessage message, int notificationId){
        Intent intent = new Intent(this, LockScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("FCM", message);
        intent.putExtra("notificationID", notificationId);
        intent.putExtra("contentIntent", buildContentIntent(message));
        return intent;
    }

    /**
     * SCREEN_DIM_WAKE_LOCK combined with ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock
     * is acquired.
     */
    private void acquireWakeLock() {
        PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);

        int wakeLockFlags = PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP;
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(wakeLockFlags, TAG);

        // wake up the screen
        wakeLock.acquire(wakeLockTimeoutMs);
    }

    /**
     * Saves one data map off the main thread; execute passes that map as param[0].
     */
    private class PushSaveTask extends AsyncTask<Map, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Map... param) {

            saveMessage(param[0]);
            return null;
        }

        private void saveMessage(Map data) {

            // Opened fresh for each save and kept in the service field.
            pushStore = new PushDatabase(getBaseContext());

            String member_id = null;
            // The member id is recorded only for a logged-in session; otherwise the entry's member
            // is null.
            if ( SessionProvider.get(getApplication()).isLoggedIn() ) {
                member_id = SessionProvider.get(getApplication()).getMemberId();
            }
            // All data entries are copied into a JSON object whose text becomes the stored
            // contents; when a put throws, the session's fallback value is stored under that key
            // instead.
            JSONObject jsonValue = new JSONObject();
            Set<String> keys = data.keySet();
            Iterator iter = keys.iterator();
            String key;
            while (iter.hasNext()) {
                key = (String) iter.next();
                try {
                    jsonValue.put(key, data.get(key));
                } catch (JSONException e) {
                    Log.e(TAG, "Uncaught exception", e);
                    try {
                        jsonValue.put(key, SessionProvider.get(getApplication()).getFallbackValue());
                    } catch (JSONException e1) {
                        Log.e(TAG, "Uncaught exception", e);
                    }
                }
            }

            // Defaults used when the key is absent: send type "mall_news" and shop number "1".
            String pushSendType = "mall_news";
            try {
                pushSendType = jsonValue.getString("pushsendtype");
            } catch (JSONException e1) {
                Log.e(TAG, "Uncaught exception", e1);
            }

            String shopNoText = "1";
            try {
                shopNoText = jsonValue.getString("shop_no");
            } catch (JSONException e) {
                Log.e(TAG, "Uncaught exception", e);
            }

            // shop_no is read as decimal text, so "2" gives 2.
            int shop_no = Integer.parseInt(shopNoText);
            String contents = jsonValue.toString();
            Long date = AppUtils.getInstance().getCurrentTimeMillis();
            // A non-empty send_time replaces the receive time, parsed with the pattern yyyy-MM-dd
            // HH:mm.
            String send_time = (String)data.get("send_time");

            //check if send_time is exist
            if(!AppUtils.getInstance().isEmpty(send_time)){
                date = AppUtils.getInstance().parseTime(send_time,"yyyy-MM-dd HH:mm");
            }
            PushHistoryItem item = new PushHistoryItem(shop_no, member_id, pushSendType, contents, false, date, "", "");

            // When the intro screen is not alive, a sync request runs before the insert. Both
            // share one try, so an exception from the sync also skips the insert, and it is only
            // logged.
            try{
                boolean isIntroAlive = SessionProvider.get(getApplicationContext()).isIntroAlive();
                if(!isIntroAlive) {
                    new SyncRequest(Cafe24SharedManager.getInstance()).build().execute();
                }
                pushStore.insert(item);
            } catch (Exception e) {
                AppUtils.getInstance().log(e.toString());
            }
        }

        @Override
        protected void onProgressUpdate(Void... params) {

        }

        @Override
        protected void onPostExecute(Void param) {

            super.onPostExecute(param);
        }
    }

    /**
     * Only an exact "normal" send type starts a save; null or any other value does nothing.
     */
    private void saveIfNormal(String pushSendType, Map data) {
        if(pushSendType != null) {
            if (pushSendType.equals("normal")) {
                new PushSaveTask().execute(data);
            }
        }
    }
}
