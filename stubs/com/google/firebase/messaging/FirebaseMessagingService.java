// Stand-in for the Firebase SDK's FirebaseMessagingService (com.google.firebase.messaging): not the real SDK;
// Google's push server is not rebuilt. A run or test plays the platform's part by creating the service
// (Robolectric.setupService) and calling onMessageReceived / onNewToken on it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
