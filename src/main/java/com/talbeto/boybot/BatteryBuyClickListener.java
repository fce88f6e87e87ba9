/*
 * Handles the recharge button on the battery page. With enough XP it deducts the configured cost,
 * sets the stored battery level to 100 and closes the page. Otherwise it opens a non-cancelable
 * dialog offering a rewarded video, closing, or the upgrades screen. buyButton is the page's store
 * button, kept so RetryClickDialogListener can click it, and the dialog listeners reach the page
 * through this object.
 */
package com.talbeto.boybot;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import app.account.AppConfig;

public final class BatteryBuyClickListener implements View.OnClickListener {

    public final PageBatteria page;
    public final Button buyButton;

    public BatteryBuyClickListener(PageBatteria page, Button buyButton) {
        this.page = page;
        this.buyButton = buyButton;
    }

    @Override
    public void onClick(View v) {
        // Calls with false as the fourth argument read the stored value, and calls with true write
        // the fifth argument, as the lines below do.
        int puntiXP = PreferenceUtils.intPref(page, "puntiXP", 0, false, 0);
        // A balance equal to the cost is enough: with a cost of 30 and 30 XP, the balance drops to
        // 0 and the battery becomes full.
        if (puntiXP >= AppConfig.getInstance().batteryRechargeCost) {
            //Offro la ricarica
            puntiXP -= AppConfig.getInstance().batteryRechargeCost;
            PreferenceUtils.intPref(page, "puntiXP", 0, true, puntiXP);
            PreferenceUtils.intPref(page, "batteryLevel", 0, true, 100);
            page.finish();
        } else {
            // _NUM_ in the message is filled with 50, the amount awardVideoReward grants for each
            // video.
            String messaggio = page.getString(R.string.cgpt_noXPForBattery).replace("_NUM_", String.valueOf(50));
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(page);
            alertDialog.setTitle(page.getString(R.string.BottomBar_VoceEsperienza));
            alertDialog.setMessage(messaggio)
                    .setCancelable(false)
                    .setNegativeButton(page.getString(R.string.video_reward_titolo), new WatchAdDialogListener(this))
                    .setNeutralButton(page.getString(R.string.Messaggio_Store_Votami_NO), new CancelDialogListener())
                    .setPositiveButton(page.getString(R.string.BottomBar_VocePotenziamenti), new RetryClickDialogListener(this))
                    .show();
        }
    }
}
