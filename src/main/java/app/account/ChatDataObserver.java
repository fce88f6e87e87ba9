/*
 * Keeps the chat list scrolled to its newest message by selecting the last adapter position
 * whenever the adapter's data changes.
 */
package app.account;

import android.database.DataSetObserver;

import com.talbeto.boybot.PageChat;

public final class ChatDataObserver extends DataSetObserver {

    public final PageChat chat;

    public ChatDataObserver(PageChat chat) {
        this.chat = chat;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        chat.listView.setSelection(chat.messageAdapter.getCount() - 1);
    }
}
