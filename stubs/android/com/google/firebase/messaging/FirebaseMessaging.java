// Stand-in for Firebase (not rebuilt here): same package, class and method names; no network. Tasks come from the real play-services-tasks.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

/**
 * One per default app. The registration token is made locally and kept until deleteToken(). Auto-init
 * does the host's part: it makes the token and hands it to the app's messaging service (the one its
 * manifest registers for com.google.firebase.MESSAGING_EVENT), created as the system creates a service.
 */
public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private final FirebaseApp app;
    private String token;

    private FirebaseMessaging(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseMessaging getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseMessaging(app);
            if (instance.isAutoInitEnabled()) instance.deliverNewToken(app.getApplicationContext());
        }
        return instance;
    }

    private void deliverNewToken(Context context) {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        for (ResolveInfo found : context.getPackageManager().queryIntentServices(event, 0)) {
            try {
                FirebaseMessagingService service = (FirebaseMessagingService) Class.forName(found.serviceInfo.name)
                        .getDeclaredConstructor().newInstance();
                service.create(context);
                service.onNewToken(getToken().getResult());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Can't create " + found.serviceInfo.name, e);
            }
        }
    }

    public synchronized Task<String> getToken() {
        if (token == null) token = UUID.randomUUID().toString().replace("-", "");
        return Tasks.forResult(token);
    }

    public synchronized Task<Void> deleteToken() {
        token = null;
        return Tasks.forResult(null);
    }

    public boolean isAutoInitEnabled() { return true; }
}
