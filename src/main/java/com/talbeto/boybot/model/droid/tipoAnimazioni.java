/*
 * Fourteen animation kinds; AnimationItem uses each constant's name as the lookup key for its
 * label, so renaming one changes the lookup.
 */
package com.talbeto.boybot.model.droid;

public enum tipoAnimazioni {
    animazione_neutral,
    animazione_waiting,
    animazione_talking,
    animazione_laughing,
    animazione_smiling,
    animazione_angry,
    animazione_frightened,
    animazione_surprised,
    animazione_kissing,
    animazione_flirting,
    animazione_joking,
    animazione_sexy,
    animazione_thinking,
    animazione_sad
}
