// Stand-in for Firebase (not rebuilt here): same package, class and method names; no network. Tasks come from the real play-services-tasks.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Nothing delivers messages or tokens here; subclasses keep their overrides. */
public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {}

    public void onNewToken(String token) {}
}
