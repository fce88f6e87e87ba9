// Stand-in for Firebase (not rebuilt here): same package, class and method names; no network. Tasks come from the real play-services-tasks.
package com.google.firebase;

import android.content.Context;

/** The default app, made once. */
public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private FirebaseApp() {}

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) defaultApp = new FirebaseApp();
        return defaultApp;
    }
}
