// Stand-in for Firebase Cloud Messaging's service base (only AndroidX-based firebase-messaging is
// served): a Service whose onMessageReceived gets each push.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
