/*
 * Reward outcome for the main screen. On reward it bumps the application counter, adds the
 * configured rewardVideoXp to the stored "puntiXP", and refreshes the XP label from storage. It
 * then shows a reward dialog. When no video is available, it shows a toast.
 */
package com.talbeto.boybot;

import android.content.Context;
import android.widget.Toast;

import app.account.AppConfig;
import dialogs.DialogHelper;

public final class MainRewardVideoCallback implements AdManager.RewardCallback {

    public final MainActivity activity;

    public MainRewardVideoCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRewarded() {
        MyApplication.counter++;

        PreferenceUtils.intPref(activity.activity, "puntiXP", 0, true,
                (PreferenceUtils.intPref(activity.activity, "puntiXP", 0, false,
                        0) + AppConfig.getInstance().rewardVideoXp));
        activity.xpValueView.setText(String.valueOf((PreferenceUtils
                .intPref(activity.activity, "puntiXP", 0, false,
                        0))));
        // Every literal "50" in the message is replaced with the configured amount, so with
        // rewardVideoXp 30 each "50" reads "30".
        String message = activity.activity.getString(R.string.messaggio_video_reward)
                .replace("50", String
                        .valueOf(AppConfig.getInstance().rewardVideoXp));
        DialogHelper.create(activity,
                        (activity.activity.getString(R.string.video_reward_titolo)), message)
                .show();
    }

    @Override
    public void onUnavailable() {
        Context context = activity.activity;
        Toast.makeText(context,
                context.getString(R.string.aiuti_video_non_disponibili),
                Toast.LENGTH_SHORT).show();
    }
}
