// Stand-in for Firebase (not rebuilt here): same package, class and method names; no network. Tasks come from the real play-services-tasks.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** Read from the message bundle: "from", data keys, and the gcm.n.* notification keys. */
public final class RemoteMessage {
    private final Bundle bundle;
    private Map<String, String> data;
    private Notification notification;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() { return bundle.getString("from"); }

    public Map<String, String> getData() {
        if (data == null) {
            data = new HashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                        && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                    data.put(key, (String) value);
                }
            }
        }
        return data;
    }

    /** Null unless the message carries a notification. */
    public Notification getNotification() {
        if (notification == null && ("1".equals(bundle.getString("gcm.n.e"))
                || bundle.getString("gcm.n.title") != null || bundle.getString("gcm.n.body") != null)) {
            notification = new Notification(bundle.getString("gcm.n.title"));
        }
        return notification;
    }

    public static class Notification {
        private final String title;

        private Notification(String title) {
            this.title = title;
        }

        public String getTitle() { return title; }
    }
}
