/*
 * Interstitial ad callback bound to one suggestion key. Whether the ad is dismissed or fails, the
 * key is added as a message to the group's outer chat and then spoken, so an ad failure still
 * delivers the suggestion.
 */
package com.talbeto.boybot;

public final class ChatSuggestionCallback implements AdManager.InterstitialCallback {

    public final PageChat.ChatGroup chatGroup;
    public final String             key;

    public ChatSuggestionCallback(PageChat.ChatGroup chatGroup, String key) {
        this.chatGroup = chatGroup;
        this.key = key;
    }

    @Override
    public void onDismissed() {
        PageChat chat = chatGroup.outer;
        chat.addMessage(key, true);
        chat.speak(key);
    }

    @Override
    public void onError() {
        PageChat chat = chatGroup.outer;
        chat.addMessage(key, true);
        chat.speak(key);
    }
}
