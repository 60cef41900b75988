// Stand-in for the push library's messaging service (the messaging cloud cannot be reached here):
// a run or test plays the cloud by calling onMessageReceived and t (a new token) on the service.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseMessagingService extends Service {

    /** A data message arrived; subclasses handle it. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** A new registration token was issued: it becomes the current one of FirebaseInstanceId. */
    public void t(String token) {
        FirebaseInstanceId.getInstance().setToken(token);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
