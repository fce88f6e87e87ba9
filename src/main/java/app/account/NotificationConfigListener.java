/*
 * Schedules two local notifications once a Firebase Remote Config fetch completes. A successful
 * fetch supplies both delays in days, while a failure falls back to fixed ones; either way both
 * notification ids are cancelled first, and each is scheduled again only when its delay in seconds
 * is non-zero.
 */
package app.account;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.talbeto.boybot.GMessaging;
import com.talbeto.boybot.R;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public final class NotificationConfigListener implements OnCompleteListener<Boolean> {

    public final GMessaging messaging;
    public final FirebaseRemoteConfig config;
    public final Context context;

    public NotificationConfigListener(GMessaging messaging, FirebaseRemoteConfig config, Context context) {
        this.messaging = messaging;
        this.config = config;
        this.context = context;
    }

    @Override
    public void onComplete(Task<Boolean> task) {
        if (task.isSuccessful()) {
            task.getResult();
            int firstDays = (int) config.getLong("Notification_id0_delayInDays");
            int alternateDays = (int) config.getLong("Notification_id1_delayInDays");
            // Days become seconds, e.g. 3 days gives 3 * 86400 = 259200; a value of 0 leaves that
            // notification unscheduled.
            messaging.defaultDelaySeconds = firstDays * 24 * 60 * 60;
            messaging.alternateDelaySeconds = alternateDays * 24 * 60 * 60;
        } else {
            Log.e("com.example.boybot.not", "FCM config fetch in errore");
            // Fallback: the first notification after 2 days (172800 seconds) and none for the
            // second.
            messaging.defaultDelaySeconds = 2 * 24 * 60 * 60;
            messaging.alternateDelaySeconds = 0;
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(messaging.defaultNotificationId);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(messaging.alternateNotificationId);
        // Both ids are cancelled just above, before anything is scheduled, so notifications
        // already shown under them are removed.
        if (messaging.defaultDelaySeconds != 0) {
            String str_title = context.getString(R.string.personalizzazione_hello_titolo);
            String str_msg = context.getString(R.string.Tip_11);
            GMessaging.scheduleNotification(context, messaging.defaultDelaySeconds,
                    messaging.defaultNotificationId, str_title, str_msg);
        }
        // Uses the same title as the first notification but a different tip text.
        if (messaging.alternateDelaySeconds != 0) {
            String str_title = context.getString(R.string.personalizzazione_hello_titolo);
            String str_msg = context.getString(R.string.Tip_10);
            GMessaging.scheduleNotification(context, messaging.alternateDelaySeconds,
                    messaging.alternateNotificationId, str_title, str_msg);
        }
    }
}
