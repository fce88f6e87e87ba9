package com.talbeto.boybot;

/**
 * Interstitial callback of the customisation screen's Save: once the ad is closed (or could not be
 * shown) the settings are saved.
 */
public final class PersonalizationAdCallback implements AdManager.InterstitialCallback {
    public final PagePersonalizzazione page;

    public PersonalizationAdCallback(PagePersonalizzazione page) {
        this.page = page;
    }

    @Override
    public void onDismissed() {
        page.saveSettings();
    }

    @Override
    public void onError() {
        page.saveSettings();
    }
}
