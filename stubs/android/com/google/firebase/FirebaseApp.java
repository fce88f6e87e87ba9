// Stand-in for Firebase (not rebuilt here): same package, class and method names; no network. Tasks come from the real play-services-tasks.
package com.google.firebase;

import android.content.Context;

/** The default app; getInstance() answers it as if Firebase's init provider had made it. */
public class FirebaseApp {
    public static final String DEFAULT_APP_NAME = "[DEFAULT]";
    private static FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null || defaultApp.applicationContext == null) {
            defaultApp = new FirebaseApp(context.getApplicationContext());
        }
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) defaultApp = new FirebaseApp(null);
        return defaultApp;
    }

    public Context getApplicationContext() { return applicationContext; }

    public String getName() { return DEFAULT_APP_NAME; }
}
