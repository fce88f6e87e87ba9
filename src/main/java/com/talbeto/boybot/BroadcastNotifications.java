/*
 * Receives the alarm broadcast built by GMessaging.scheduleNotification and posts the Notification
 * parcelled in its extras under the id it carries.
 */
package com.talbeto.boybot;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BroadcastNotifications extends BroadcastReceiver {

    public static final int DEFAULT_ID=0;

    @Override
    public final void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra("notification");
        // Falls back to id 0 when the extra is absent; posting again with an id already shown
        // replaces that notification.
        int notificationId = intent.getIntExtra("notification_id", DEFAULT_ID);
        notificationManager.notify(notificationId, notification);
    }
}
