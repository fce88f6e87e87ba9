/*
 * Acts on a click in the chat page according to which pending flags PageChat has set:
 * PageBatteria, the models dialog, InsegnamentiDetailsActivity, a rewarded video or an
 * interstitial ad.
 */
package app.account;

import android.content.Intent;
import android.view.View;

import com.talbeto.boybot.ChatCallback;
import com.talbeto.boybot.ChatRewardCallback;
import com.talbeto.boybot.InsegnamentiDetailsActivity;
import com.talbeto.boybot.MyApplication;
import com.talbeto.boybot.PageBatteria;
import com.talbeto.boybot.PageChat;
import com.talbeto.boybot.PagePersonalizzazione;
import com.talbeto.boybot.PersonalizationListener;

public final class ChatButtonClickListener implements View.OnClickListener {

    public final PageChat chat;

    public ChatButtonClickListener(PageChat chat) {
        this.chat = chat;
    }

    @Override
    public void onClick(View v) {
        // Flags are checked in turn, not as alternatives, so several set at once all act in this
        // order; each is cleared before acting so a second click does not repeat it.
        if (chat.pendingUpgrade) {
            chat.pendingUpgrade = false;
            chat.setInputVisible(false);
            chat.startActivity(new Intent(chat, PageBatteria.class));
        }
        if (chat.pendingModelPrompt) {
            chat.pendingModelPrompt = false;
            chat.setInputVisible(false);
            PagePersonalizzazione.showModelsDialog(
                    new PersonalizationListener(chat), chat, 0);
        }
        if (chat.pendingHelpRequest) {
            chat.pendingHelpRequest = false;
            Intent myIntent = new Intent(chat, InsegnamentiDetailsActivity.class);
            // Sends the last chat item's text under fraseNonCapita; chatItems must not be empty,
            // or get(-1) throws.
            myIntent.putExtra("fraseNonCapita", chat.chatItems.get(chat.chatItems.size() - 1).text);
            chat.startActivityForResult(myIntent, 0);
        }
        if (chat.pendingVideo) {
            chat.pendingVideo = false;
            // menuMode becomes 2 here and 1 in the interstitial branch, set before MyApplication
            // shows the ad.
            chat.menuMode = 2;
            ((MyApplication) chat.getApplication()).showRewarded(chat, new ChatRewardCallback(chat));
        }
        if (chat.pendingPrompt) {
            chat.pendingPrompt = false;
            chat.menuMode = 1;
            ((MyApplication) chat.getApplication()).showInterstitial(chat, new ChatCallback(chat));
        }
    }
}
