/*
 * Dialog button listener that asks the application to show a rewarded ad. Once the reward is
 * earned, it raises the stored "puntiXP" total by 50, shows a confirmation dialog and tells the
 * picker callback that the dialog closed. When no ad is available, it shows a short toast instead.
 */
package com.talbeto.boybot;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import dialogs.DialogHelper;

/** Yes on the reward video offer: shows the rewarded ad and adds 50 XP once it is watched. */
public final class ExperienceRewardClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final PagePersonalizzazione.ModelPickerCallback callback;

    public ExperienceRewardClickListener(Activity activity, PagePersonalizzazione.ModelPickerCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((MyApplication) activity.getApplication()).showRewarded(activity, new AdManager.RewardCallback() {
            @Override
            public void onRewarded() {
                // This is a read, then a write: the total is read with the default 0 and stored
                // back 50 higher, so 120 becomes 170.
                int xp = PreferenceUtils.intPref(activity, "puntiXP", 0, false, 0);
                PreferenceUtils.intPref(activity, "puntiXP", 0, true, xp + 50);
                DialogHelper.create(activity, activity.getString(R.string.BottomBar_VoceEsperienza), activity.getString(R.string.messaggio_video_reward)).show();
                callback.onDialogClosed();
            }

            @Override
            public void onUnavailable() {
                Toast.makeText(activity, activity.getString(R.string.messaggio_video_nondisponibile), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
