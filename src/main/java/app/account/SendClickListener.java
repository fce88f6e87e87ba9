/*
 * Sends whatever is in the chat input field through PageChat.sendMessage when the view is clicked,
 * the same call EnterKeyListener makes.
 */
package app.account;

import android.view.View;

import com.talbeto.boybot.PageChat;

public final class SendClickListener implements View.OnClickListener {

    public final PageChat chat;

    public SendClickListener(PageChat chat) {
        this.chat = chat;
    }

    @Override
    public void onClick(View v) {
        PageChat.sendMessage(chat, chat.inputField.getText().toString());
    }
}
