package com.talbeto.boybot;

import androidx.lifecycle.c_2;
import androidx.lifecycle.l_2;

/**
 * Only callback g acts; the other lifecycle callbacks do nothing.
 */
public class AppLifecycleListener implements c_2 {

    public final MyApplication application;

    // Inject the application reference.
    public AppLifecycleListener(MyApplication application) {
        this.application = application;
    }

    @Override
    public final void a(l_2 owner) {
    }

    @Override
    public final void b(l_2 owner) {
    }

    @Override
    public final void d(l_2 owner) {
    }

    @Override
    public final void e(l_2 owner) {
    }

    @Override
    public final void f(l_2 owner) {
    }

    /**
     * Asks the application to show the app-open ad.
     */
    @Override
    public final void g(l_2 owner) {
        // A new callback is made on each call, and its handlers are empty, so the app-open outcome
        // is ignored here.
        AppOpenAdCallback appAdCallback = new AppOpenAdCallback();
        application.showAppOpenAd(appAdCallback);
    }
}
