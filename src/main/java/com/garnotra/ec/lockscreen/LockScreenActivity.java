/*
 * Displays a received push over the keyguard and lets the user open or dismiss it. onCreate reads
 * the PushMessage, fills in the title, body and optional image, and wires the two buttons. Both
 * buttons end in close(), so the notification and this screen go away together.
 */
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
import shop.app.common.provider.SessionProvider;

import com.garnotra.ec.fcm.PushMessage;
import com.garnotra.ec.utils.AppUtils;

/**
 * Shows a push ("FCM" extra) over the lock screen. Open starts its notification's intent
 * ("contentIntent" extra); close dismisses it. Either way its notification ("notificationID"
 * extra) is cancelled.
 */
public class LockScreenActivity extends Activity {
    private PushMessage message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the window over the keyguard and turns the screen on, so the push can be read
        // without unlocking.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(LayoutRes.activity_lock_screen);

        message = (PushMessage) getIntent().getSerializableExtra("FCM");
        // With no message there is nothing to show, so the activity finishes before any view is
        // filled.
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
        // The image view is made visible only when there is a URL; Glide then loads the image into
        // it.
        if (!AppUtils.getInstance().isEmpty(message.getImageUrl())) {
            ImageView image = (ImageView) findViewById(IdRes.lock_screen_image);
            image.setVisibility(View.VISIBLE);
            Glide.with(this).load(message.getImageUrl()).into(image);
        }

        findViewById(IdRes.lock_screen_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the notification's own intent, then cancels the notification and
                // finishes, the same as the close button.
                startActivity((Intent) getIntent().getParcelableExtra("contentIntent"));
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

    /**
     * Shared by both buttons, so opening and dismissing both remove the notification.
     */
    private void close() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // If the extra is missing, the default of 0 cancels the notification whose id is 0.
        notificationManager.cancel(getIntent().getIntExtra("notificationID", 0));
        finish();
    }
}
