/*
 * Forwards text delivered through a TtsManager install listener to the first chat with
 * PageChat.sendMessage; the second chat is held alongside, but this callback never uses it.
 */
package com.talbeto.boybot;

public final class ChatPairListener implements TtsManager.InstallListener {

    public final PageChat firstChat;
    public final PageChat secondChat;

    public ChatPairListener(PageChat firstChat, PageChat secondChat) {
        this.firstChat = firstChat;
        this.secondChat = secondChat;
    }

    /** The recognised text becomes the user's message. */
    @Override
    public void onText(String text) {
        PageChat.sendMessage(firstChat, text);
    }
}
