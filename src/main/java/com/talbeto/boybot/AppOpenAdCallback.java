/*
 * Empty app-open ad callback that ignores both the dismissed and error notifications.
 */
package com.talbeto.boybot;

public final class AppOpenAdCallback implements AdManager.AppOpenCallback {

    public AppOpenAdCallback() {
    }

    @Override
    public final void onAppOpenDismissed() {

    }

    @Override
    public final void onAppOpenError() {

    }
}
