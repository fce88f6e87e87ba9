package com.talbeto.boybot;

import com.talbeto.boybot.model.droid.tipologieInsegnamenti;

public final class ChatSuggestionCallback implements AdManager.InterstitialCallback {

    public final PageChat.ChatGroup chatGroup;
    public final String             key;

    public ChatSuggestionCallback(PageChat.ChatGroup chatGroup, String key) {
        this.chatGroup = chatGroup;
        this.key = key;
    }

    @Override
    public void onDismissed() {
        PageChat.ChatGroup cg = chatGroup;
        PageChat chat = cg.outer;
        tipologieInsegnamenti topic = PageChat.defaultTopic;
        chat.addMessage(key, true);
        cg.outer.speak(key);
    }

    @Override
    public void onError() {
        PageChat.ChatGroup cg = chatGroup;
        PageChat chat = cg.outer;
        tipologieInsegnamenti topic = PageChat.defaultTopic;
        chat.addMessage(key, true);
        cg.outer.speak(key);
    }
}
