/*
 * On a tap on any chat list item, shows a dialog with an empty title and a fixed message from a
 * string resource.
 */
package app.account;

import android.view.View;
import android.widget.AdapterView;

import com.talbeto.boybot.PageChat;
import com.talbeto.boybot.R;
import com.talbeto.boybot.model.droid.StringFlag;

import dialogs.DialogHelper;

public final class ComicItemClickListener implements AdapterView.OnItemClickListener {

    public final PageChat chat;

    public ComicItemClickListener(PageChat chat) {
        this.chat = chat;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast throws ClassCastException if the item at this position is not a StringFlag.
        StringFlag sf = (StringFlag) chat.listView.getItemAtPosition(position);
        String frase = chat.context.getString(R.string.messaggio_click_fumetto);
        DialogHelper.create(chat.context, "", frase).show();
    }
}
