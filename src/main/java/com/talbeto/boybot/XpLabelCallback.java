/*
 * Wrapper over a ModelPickerCallback. Picks pass straight through, while onDialogClosed first
 * rewrites the lblValoreXP label inside the given dialog layout and then forwards the close.
 */
package com.talbeto.boybot;

import android.view.View;
import android.widget.TextView;

import app.account.BaseLocalizedActivity;
import app.listadapter.ModelListAdapter;

/**
 * Wraps the model picker's callback so that the XP shown in the model dialog is refreshed when a
 * reward dialog closes.
 */
public final class XpLabelCallback implements PagePersonalizzazione.ModelPickerCallback {
    public final PagePersonalizzazione.ModelPickerCallback callback;
    public final BaseLocalizedActivity activity;
    public final View dialogLayout;

    public XpLabelCallback(PagePersonalizzazione.ModelPickerCallback callback, BaseLocalizedActivity activity, View dialogLayout) {
        this.callback = callback;
        this.activity = activity;
        this.dialogLayout = dialogLayout;
    }

    @Override
    public void onModelPicked(ModelListAdapter.ModelItem modelItem) {
        callback.onModelPicked(modelItem);
    }

    @Override
    public void onDialogClosed() {
        TextView xpLabel = (TextView) dialogLayout.findViewById(R.id.lblValoreXP);
        // A running subscription shows the unlimited notice instead of a number. Otherwise the
        // label shows the stored puntiXP, or 0 if it was never set.
        if (PreferenceUtils.isUnlimited(activity)) {
            xpLabel.setText(activity.getString(R.string.exp_warning_unlimited));
        } else {
            xpLabel.setText(String.valueOf(PreferenceUtils.intPref(activity, "puntiXP", 0, false, 0)));
        }
        // The close is forwarded last, after the label has been updated.
        callback.onDialogClosed();
    }
}
