/*
 * Sends the typed chat text when Enter goes down; key-up events are ignored so one press sends
 * once, and returning false leaves the event unconsumed.
 */
package app.account;

import android.view.KeyEvent;
import android.view.View;

import com.talbeto.boybot.PageChat;

public final class EnterKeyListener implements View.OnKeyListener {

    public final PageChat chat;

    public EnterKeyListener(PageChat chat) {
        this.chat = chat;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                (keyCode == KeyEvent.KEYCODE_ENTER)) {
            PageChat.sendMessage(chat, chat.inputField.getText().toString());
        }
        return false;
    }
}
