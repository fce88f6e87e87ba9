/*
 * Ad callback that puts the chat back into menu mode with handleMenuMode whether the interstitial
 * is dismissed or fails.
 */
package com.talbeto.boybot;

public final class ChatCallback implements AdManager.InterstitialCallback {

    public final PageChat chat;

    public ChatCallback(PageChat chat) {
        this.chat = chat;
    }

    @Override
    public void onDismissed() {
        chat.handleMenuMode();
    }

    @Override
    public void onError() {
        chat.handleMenuMode();
    }
}
