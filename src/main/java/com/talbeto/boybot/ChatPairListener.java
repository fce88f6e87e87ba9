package com.talbeto.boybot;

public final class ChatPairListener implements TtsInstaller.InstallListener {

    public final PageChat firstChat;
    public final PageChat secondChat;

    public ChatPairListener(PageChat firstChat, PageChat secondChat) {
        this.firstChat = firstChat;
        this.secondChat = secondChat;
    }
}
