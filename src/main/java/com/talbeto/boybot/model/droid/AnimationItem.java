/*
 * Builds a display entry for one tipoAnimazioni value, pairing a label that
 * ResourceHelper.getStringByName looks up by the constant's name with that raw name, the level,
 * the XP cost and the availability flag.
 */
package com.talbeto.boybot.model.droid;

import android.content.Context;

import util.ResourceHelper;

public final class AnimationItem {
    public String label;
    public final String animationName;
    public final tipoAnimazioni animation;
    public final boolean available;
    public final int level;
    public final int xp;

    public AnimationItem(tipoAnimazioni animation, int level, int xp, boolean available, Context context, boolean showXp) {
        this.animation = animation;
        this.available = available;
        this.level = level;
        this.label = ResourceHelper.getStringByName(context, String.valueOf(animation));
        // Only a positive xp with showXp set appends the cost, e.g. xp 10 gives the looked-up text
        // plus [10 XP ]; otherwise the plain text stays.
        if (xp > 0) {
            if (showXp) {
                this.label = ResourceHelper.getStringByName(context, String.valueOf(animation)) + " [" + xp + " XP ]";
            } else {
                this.label = ResourceHelper.getStringByName(context, String.valueOf(animation));
            }
        }
        this.animationName = String.valueOf(animation);
        this.xp = xp;
    }
}
