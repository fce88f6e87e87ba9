/*
 * Handles the outcome of a rewarded video on the chat page. When the reward is granted, it hides
 * the chat input, adds 50 to the stored "puntiXP" experience total and shows a confirmation
 * dialog. When no video is available, it hides the input and shows an unavailability dialog
 * instead.
 */
package com.talbeto.boybot;

import dialogs.DialogHelper;

public final class ChatRewardCallback implements AdManager.RewardCallback {

    public final PageChat chat;

    public ChatRewardCallback(PageChat chat) { this.chat = chat;  }

    @Override
    public void onRewarded() {
        chat.setInputVisible(false);
        // The stored total is read (false flag, default 0) and then written back (true flag), so
        // 120 stored becomes 170.
        int puntiXP = PreferenceUtils.intPref(chat.context, "puntiXP", 0, false, 0);
        puntiXP = puntiXP + 50;
        PreferenceUtils.intPref(chat.context, "puntiXP", 0, true, puntiXP);

        DialogHelper
                .create(chat.context,
                        chat.context.getString(R.string.BottomBar_VoceEsperienza),
                        chat.context.getString(R.string.messaggio_video_reward))
                .show();
    }

    @Override
    public void onUnavailable() {
        chat.setInputVisible(false);
        DialogHelper
                .create(chat.context,
                        chat.context.getString(R.string.BottomBar_VoceEsperienza),
                        chat.context.getString(R.string.messaggio_video_nondisponibile))
                .show();
    }
}
