/*
 * Relays Firebase token refreshes inside the app: each non-null new token triggers a local
 * broadcast of the token refresh action, which the application listens for. The broadcast carries
 * no token, so receivers must fetch it themselves.
 */
package com.garnotra.ec.fcm;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseInstanceIdService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }

    // 토큰이 생성될 때 호출된다.
    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);
        if(refreshedToken != null) {
            Intent intent = new Intent(PushActions.getInstance().getTokenRefreshAction());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }
}
