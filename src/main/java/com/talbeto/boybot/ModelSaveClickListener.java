/*
 * Steps run in a fixed order: cost check, XP charge, ownership list, the two model preferences,
 * then the picked callback, dismissal and close notice. When XP is short, nothing is charged or
 * stored. In that case the reward video offer opens with an XpLabelCallback bound to this dialog's
 * layout.
 */
package com.talbeto.boybot;

import android.app.AlertDialog;
import android.view.View;

import com.google.gson.Gson;

import java.util.ArrayList;

import app.account.BaseLocalizedActivity;
import app.listadapter.ModelListAdapter;

/**
 * Save in the model dialog: pays the picked model's XP (premium-only models need premium), adds it
 * to the owned models and stores it as the droid's model before telling the caller.
 */
public final class ModelSaveClickListener implements View.OnClickListener {
    public final ModelListAdapter adapter;
    public final BaseLocalizedActivity activity;
    public final View dialogLayout;
    public final PagePersonalizzazione.ModelPickerCallback callback;
    public final AlertDialog dialog;

    public ModelSaveClickListener(ModelListAdapter adapter, BaseLocalizedActivity activity, View dialogLayout,
                                  PagePersonalizzazione.ModelPickerCallback callback, AlertDialog dialog) {
        this.adapter = adapter;
        this.activity = activity;
        this.dialogLayout = dialogLayout;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ModelListAdapter.ModelItem model = adapter.selectedItem;
        // 999999 marks a premium-only model: free with premium, never sold for XP.
        int cost = model.xp;
        if (cost == 999999) {
            // Without premium the click does nothing: nothing is charged and the dialog stays
            // open.
            if (!PreferenceUtils.isPremium(activity)) return;
            cost = 0;
        }
        int xp = PreferenceUtils.intPref(activity, "puntiXP", 0, false, 0);
        // For example, a 300 XP model with 250 stored goes to the reward offer; with 400 stored it
        // is charged down to 100.
        if (cost > xp) {
            PagePersonalizzazione.showRewardVideoDialog(activity, new XpLabelCallback(callback, activity, dialogLayout));
            return;
        }
        // Zero-cost models, including premium-only ones under premium, skip the write, so the
        // stored XP is left as it is.
        if (cost > 0) PreferenceUtils.intPref(activity, "puntiXP", 0, true, xp - cost);
        ArrayList<Integer> owned = PreferenceUtils.unlockedModelIds(activity);
        // An owned model is not added twice, and the JSON list is only rewritten when it grows.
        if (!owned.contains(model.id)) {
            owned.add(model.id);
            PreferenceUtils.stringPref(activity, PreferenceUtils.UNLOCKED_MODELS, "[]", true, new Gson().toJson(owned));
        }
        PreferenceUtils.intPref(activity, "modelloImmagineBot", 1, true, model.id);
        PreferenceUtils.intPref(activity, "modelloImmagineBotCambiato", 0, true, 1);
        callback.onModelPicked(model);
        dialog.dismiss();
        callback.onDialogClosed();
    }
}
