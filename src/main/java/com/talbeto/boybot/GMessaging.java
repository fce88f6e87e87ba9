/*
 * Firebase messaging service that also schedules local reminder notifications. initMessaging runs
 * only when the receiveNotifications preference allows it and dataConsent is zero. It then
 * requests the push token, creates the notification channel on API 26+, and starts a remote config
 * fetch whose listener receives this instance and the context. scheduleNotification builds a
 * notification that reopens SplashScreen, wraps it in a broadcast to BroadcastNotifications, and
 * arms an alarm that delivers it after a delay given in seconds. The static instance field holds
 * the most recently constructed service object.
 */
package com.talbeto.boybot;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import androidx.core.app.NotificationCompat;

import app.account.NotificationConfigListener;
import listener.TokenCompleteListener;

import java.util.Objects;

public class GMessaging extends FirebaseMessagingService {

    /**
     * Each id is also the request code of its PendingIntents, so reminders under 500 and 501 don't
     * replace each other.
     */
    public final int defaultNotificationId = 500;
    public final int alternateNotificationId = 501;
    /**
     * Delays are in seconds, as scheduleNotification expects: 172800 is 2 days and 432000 is 5
     * days.
     */
    public int alternateDelaySeconds = 432000, defaultDelaySeconds = 172800;
    public static GMessaging instance = null;

    public GMessaging () {
        FirebaseMessaging messaging;
        synchronized (FirebaseMessaging.class) {
            messaging = FirebaseMessaging.getInstance();
        }
        messaging.isAutoInitEnabled();
        instance = this;
    }

    public final void initMessaging(int dataConsent, Context context) {
        boolean allowNotification = PreferenceUtils.boolPref(context, "receiveNotifications", true, false, true);
        // Nothing is set up when notifications are turned off or dataConsent is non-zero.
        if(!allowNotification || dataConsent!=0) {
            return;
        }
        FirebaseMessaging messaging;
        synchronized (FirebaseMessaging.class) {
            messaging = FirebaseMessaging.getInstance();
        }
        // Token request.
        Task<String> tokenTask = messaging.getToken();
        tokenTask.addOnCompleteListener(new TokenCompleteListener());
        // Channels exist only from API 26, and there a notification on a channel id that was never
        // created is not shown, so this must run before a scheduled reminder fires; recreating an
        // existing id keeps the user's settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId    = context.getString(R.string.default_notification_channel_id);
            String channelName  = "RoboBot channel";
            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("Channel specific actions for the game");
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
        // Fetched values count as fresh for 3600 seconds (one hour), and a fetch gives up after 2
        // seconds, so fetchAndActivate completes quickly.
        builder.setMinimumFetchIntervalInSeconds(3600L);
        builder.setFetchTimeoutInSeconds(2L);
        FirebaseRemoteConfigSettings settings = builder.build();
        remoteConfig.setConfigSettingsAsync(settings);
        remoteConfig.fetchAndActivate().addOnCompleteListener(new NotificationConfigListener(this, remoteConfig, context));

    }

    /**
     * notificationId serves as the shown notification's id and as the request code of both
     * PendingIntents built below.
     */
    public static void scheduleNotification(Context context, long delay, int notificationId, String title, String body) {

        Intent showIntent = new Intent(context, SplashScreen.class);
        showIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = null;
        // From Android 12 (API S) every PendingIntent must declare its mutability, so the flag is
        // added only there; FLAG_CANCEL_CURRENT discards an earlier intent with the same request
        // code, so fresh extras always apply.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, notificationId, showIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        else pendingIntent = PendingIntent.getActivity(context, notificationId, showIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);

        String notificationChannel = context.getString(R.string.default_notification_channel_id);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notificationChannel);
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setSmallIcon(R.drawable.ic_messaggio);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        Notification notification = builder.build();

        // The built Notification travels as a Parcelable extra, and BroadcastNotifications reads
        // these same two keys.
        Intent notificationIntent = new Intent(context, BroadcastNotifications.class);
        notificationIntent.putExtra("notification_id", notificationId);
        notificationIntent.putExtra("notification", notification);
        PendingIntent pendingNotificationIntent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            pendingNotificationIntent = PendingIntent.getBroadcast(context, notificationId, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        else pendingNotificationIntent = PendingIntent.getBroadcast(context, notificationId, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
        // The alarm uses the time-since-boot clock: a delay of 172800 gives now + 172,800,000 ms.
        // Because delay is a long, the multiplication cannot overflow an int.
        long futureInMillis = SystemClock.elapsedRealtime() + delay * 1000;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME_WAKEUP wakes the device when due, and set is inexact from API 19, so
        // delivery may come late. An earlier alarm with an equal PendingIntent is replaced.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingNotificationIntent);
    }

    @Override
    public final void onNewToken(String token) {
    }

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {

        String from = remoteMessage.getFrom();
        if (remoteMessage.getData().size() > 0) {
            Objects.toString(remoteMessage.getData());
            remoteMessage.getData();
        }
        if (remoteMessage.getNotification() != null) {
            String title = remoteMessage.getNotification().getTitle();
        }
    }
}
