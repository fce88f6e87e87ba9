/*
 * Click listener that opens the reward video offer for the activity. It passes along the
 * XpLabelCallback it was given, whose onDialogClosed rewrites the dialog's XP label.
 */
package com.talbeto.boybot;

import android.view.View;

import app.account.BaseLocalizedActivity;

/** The model dialog's video button: offers a reward video for XP. */
public final class PersonalizationOpenClickListener implements View.OnClickListener {
    public final BaseLocalizedActivity activity;
    public final XpLabelCallback callback;

    public PersonalizationOpenClickListener(BaseLocalizedActivity activity, XpLabelCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        PagePersonalizzazione.showRewardVideoDialog(activity, callback);
    }
}
