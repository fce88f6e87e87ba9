package com.talbeto.boybot;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Only callback onStart acts; the other lifecycle callbacks do nothing.
 */
public class AppLifecycleListener implements LifecycleEventObserver {

    public final MyApplication application;

    // Inject the application reference.
    public AppLifecycleListener(MyApplication application) {
        this.application = application;
    }

    /** The served lifecycle 2.3.1 has no public DefaultLifecycleObserver; only ON_START acts. */
    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) onStart(owner);
    }

    public final void onCreate(LifecycleOwner owner) {
    }

    public final void onResume(LifecycleOwner owner) {
    }

    public final void onPause(LifecycleOwner owner) {
    }

    public final void onStop(LifecycleOwner owner) {
    }

    public final void onDestroy(LifecycleOwner owner) {
    }

    /**
     * Asks the application to show the app-open ad.
     */
    public final void onStart(LifecycleOwner owner) {
        // A new callback is made on each call, and its handlers are empty, so the app-open outcome
        // is ignored here.
        AppOpenAdCallback appAdCallback = new AppOpenAdCallback();
        application.showAppOpenAd(appAdCallback);
    }
}
