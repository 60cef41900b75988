package com.garnotra.ec.lockscreen;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import shop.app.common.IdRes;
import shop.app.common.LayoutRes;
import shop.app.common.StringRes;
import shop.app.common.provider.SessionProvider;

import com.garnotra.ec.fcm.PushMessage;
import com.garnotra.ec.intro.IntroActivity;
import com.garnotra.ec.utils.AppUtils;

/**
 * Shows a push ("FCM" extra) over the lock screen. Open goes on as a tap on its notification
 * would; close dismisses it. Either way its notification ("notificationID" extra) is cancelled.
 */
public class LockScreenActivity extends Activity {
    private PushMessage message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(LayoutRes.activity_lock_screen);

        message = (PushMessage) getIntent().getSerializableExtra("FCM");
        if (message == null) {
            finish();
            return;
        }
        String title = message.getTitle();
        // An empty title shows the app name, as the notification does.
        if (AppUtils.getInstance().isEmpty(title)) {
            title = SessionProvider.get(this).getAppName();
        }
        ((TextView) findViewById(IdRes.lock_screen_title)).setText(title);
        ((TextView) findViewById(IdRes.lock_screen_body)).setText(message.getBody());
        if (!AppUtils.getInstance().isEmpty(message.getImageUrl())) {
            ImageView image = (ImageView) findViewById(IdRes.lock_screen_image);
            image.setVisibility(View.VISIBLE);
            Glide.with(this).load(message.getImageUrl()).into(image);
        }

        findViewById(IdRes.lock_screen_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(buildContentIntent(message));
                close();
            }
        });
        findViewById(IdRes.lock_screen_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    private void close() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(getIntent().getIntExtra("notificationID", 0));
        finish();
    }

    /** The intent of the push's notification, built as MyFirebaseMessagingService builds it. */
    private Intent buildContentIntent(PushMessage message) {
        Intent intent = new Intent(this, IntroActivity.class);
        intent.putExtra("CALL_TO_FROM", "FCM");
        intent.putExtra("shop_no", message.getShopNo());
        intent.putExtra("pushlinktype", message.getPushLinkType());
        intent.putExtra("pushsendtype", message.getPushSendType());
        if (message.getPushLinkType() != null) {
            boolean external = message.getPushLinkType().equals("external");
            String url = external ? message.getExternalUrl() : message.getInternalUrl();
            if (message.getBenefitType() != null) {
                // A benefit opens the app's mall_news screen with the url's query.
                url = getString(StringRes.app_scheme) + "://mall_news" + (url.contains("?") ? url.substring(url.lastIndexOf("?")) : "");
                if (external) {
                    intent.putExtra("pushlinktype", "internal");
                }
            }
            intent.putExtra("ADDRESS", url);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }
}
