/*
 * Video reward button of the battery screen: it opens a cancelable dialog asking whether to watch
 * a video, and its Yes button goes to a ShowVideoAdListener built on this listener, while No and
 * cancel only close the dialog.
 */
package com.talbeto.boybot;

import android.app.AlertDialog;
import android.view.View;

public final class BatteryVideoRewardClickListener implements View.OnClickListener {

    public final PageBatteria page;

    public BatteryVideoRewardClickListener(PageBatteria page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(page)
                .setMessage(page.getString(R.string.video_reward_msg))
                .setTitle(page.getString(R.string.video_reward_titolo))
                .setCancelable(true)
                .setNegativeButton(page.getString(R.string.pulsante_no), null)
                .setPositiveButton(
                        page.getString(R.string.pulsante_si),
                        new ShowVideoAdListener(this)
                )
                .show();
    }

}
