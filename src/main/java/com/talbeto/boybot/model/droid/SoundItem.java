/*
 * Builds a display entry for one tipoSuoni value: its label is the text
 * ResourceHelper.getStringByName finds by the constant's name, with the XP cost appended when
 * showXp is set and the cost is positive, and soundKey is that name lowercased.
 */
package com.talbeto.boybot.model.droid;

import android.content.Context;

import util.ResourceHelper;

public final class SoundItem {
    public String label;
    public final String soundKey;
    public final tipoSuoni sound;
    public final boolean playable;
    public final String category;
    public final int sortOrder;
    public final int xpCost;

    public SoundItem(tipoSuoni sound, String category, int sortOrder, int xpCost, Context context, boolean showXp) {
        this.sound = sound;
        this.playable = true;
        this.category = category;
        this.sortOrder = sortOrder;
        this.label = ResourceHelper.getStringByName(context, String.valueOf(sound));
        if (xpCost > 0) {
            if (showXp) {
                this.label = ResourceHelper.getStringByName(context, String.valueOf(sound)) + " [" + xpCost + " XP ]";
            } else {
                this.label = ResourceHelper.getStringByName(context, String.valueOf(sound));
            }
        }
        // Unlike AnimationItem, which keeps the name as it is, this key is lowercased.
        this.soundKey = String.valueOf(sound).toLowerCase();
        this.xpCost = xpCost;
    }
}
