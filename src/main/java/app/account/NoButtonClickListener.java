/*
 * Handles the no button on the chat page: it drops pending help, prompt and video offers, posts
 * the no-button text as a message, hides the input, and answers a pending upgrade or model prompt
 * with OK plus a random alternative user name.
 */
package app.account;

import android.view.View;

import com.talbeto.boybot.PageChat;
import com.talbeto.boybot.R;
import com.talbeto.boybot.model.droid.ChatMessage;

import phrases.SettingsReader;

public final class NoButtonClickListener implements View.OnClickListener {

    public final PageChat chat;

    public NoButtonClickListener(PageChat chat) {
        this.chat = chat;
    }

    @Override
    public void onClick(View v) {
        chat.pendingHelpRequest = false;
        chat.pendingPrompt = false;
        chat.pendingVideo = false;
        chat.menuMode = 0;
        // Read before those two flags are cleared below; the chat is reset only when no upgrade or
        // model prompt is waiting.
        if (!chat.pendingUpgrade && !chat.pendingModelPrompt) {
            chat.resetChat();
        }
        new ChatMessage(chat.context, chat.context.getString(R.string.pulsante_no));
        chat.addMessage(chat.context.getString(R.string.pulsante_no), false);
        chat.setInputVisible(false);
        if (chat.pendingUpgrade) {
            chat.pendingUpgrade = false;
            String nomeUtente = SettingsReader.randomPhrase(
                    chat.context, "NomiAlternativiUtente", chat.culture).toLowerCase();
            String response = "OK, " + nomeUtente;
            chat.addMessage(response, true);
            chat.speak(response);
        }
        // If both were pending, both branches run and a reply is added and spoken twice.
        if (chat.pendingModelPrompt) {
            chat.pendingModelPrompt = false;
            String nomeUtente = SettingsReader.randomPhrase(
                    chat.context, "NomiAlternativiUtente", chat.culture).toLowerCase();
            String response = "OK, " + nomeUtente;
            chat.addMessage(response, true);
            chat.speak(response);
        }
    }
}
