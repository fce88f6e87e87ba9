/*
 * Defers one chat reply. It captures the message model, CourseItem, message text and silent flag,
 * and when run passes them to PageChat.generateReply. It hands that result straight to
 * applyReplyFlags, so both calls happen on whichever thread runs it.
 */
package app.account;

import com.talbeto.boybot.PageChat;
import com.talbeto.boybot.model.droid.ChatMessage;

import teaching.CourseItem;

public final class ChatReplyRunnable implements Runnable {
    public final PageChat chat;
    public final ChatMessage model;
    public final CourseItem callback;
    public final String message;
    public final boolean silent;

    public ChatReplyRunnable(PageChat chat, ChatMessage model, CourseItem callback,
                             String message, boolean silent) {
        this.chat = chat;
        this.model = model;
        this.callback = callback;
        this.message = message;
        this.silent = silent;
    }

    @Override
    public void run() {
        chat.applyReplyFlags(chat.generateReply(this.model, this.callback, this.message, this.silent));
    }
}
