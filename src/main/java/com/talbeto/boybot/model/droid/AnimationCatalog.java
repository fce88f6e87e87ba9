/*
 * Builds the droid's animation list and decides which animations are always available, mapping
 * every other one to an available substitute. findAnimation and resolveCustomIndex both rebuild
 * the full sorted list and filter it with isUnlocked, so the positions they use depend on the
 * comparator's order. resolveCustomIndex also converts a stored index, once, from a position in
 * the full list to a position in the filtered list, guarded by a boolean preference.
 */
package com.talbeto.boybot.model.droid;

import android.content.Context;

import com.talbeto.boybot.PreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Catalogo delle animazioni del droid e regole per quelle sempre disponibili.
 */
public final class AnimationCatalog {

    /**
     * Costruisce la lista completa delle animazioni, ordinata con
     * {@link AnimationOrderComparator}.
     */
    public static ArrayList<AnimationItem> buildAnimationList(Context context,
            boolean showXp) {
        ArrayList<AnimationItem> animationList = new ArrayList<>();

        // Fourteen entries; every entry but the last passes showXp through, while the talking
        // entry always gets false and its own values.
        animationList.add(new AnimationItem(tipoAnimazioni.animazione_neutral, 10, 0, true,
                context, showXp));
        animationList.add(new AnimationItem(tipoAnimazioni.animazione_waiting, 10, 5, true,
                context, showXp));
        animationList.add(new AnimationItem(tipoAnimazioni.animazione_smiling, 10, 10, true,
                context, showXp));
        animationList.add(new AnimationItem(tipoAnimazioni.animazione_thinking, 10, 10, true,
                context, showXp));
        animationList.add(new AnimationItem(tipoAnimazioni.animazione_frightened, 10, 10, true,
                context, showXp));
        animationList.add(new AnimationItem(tipoAnimazioni.animazione_joking, 10, 15, true,
                context, showXp));
        animationList.add(new AnimationItem(tipoAnimazioni.animazione_sad, 10, 15, true,
                context, showXp));
        animationList.add(new AnimationItem(tipoAnimazioni.animazione_kissing, 10, 15, true,
                context, showXp));
        animationList.add(new AnimationItem(tipoAnimazioni.animazione_laughing, 10, 15, true,
                context, showXp));
        animationList.add(new AnimationItem(tipoAnimazioni.animazione_angry, 10, 15, true,
                context, showXp));
        animationList.add(new AnimationItem(tipoAnimazioni.animazione_surprised, 10, 20, true,
                context, showXp));
        animationList.add(new AnimationItem(tipoAnimazioni.animazione_flirting, 10, 20, true,
                context, showXp));
        animationList.add(new AnimationItem(tipoAnimazioni.animazione_sexy, 30, 20, true,
                context, showXp));
        animationList.add(new AnimationItem(tipoAnimazioni.animazione_talking, 50, 0, false,
                context, false));

        // Collections.sort is stable, so entries with equal sort keys keep the insertion order
        // above.
        Collections.sort(animationList, new AnimationOrderComparator());

        return animationList;
    }

    /** Animazione sempre disponibile equivalente a quella data. */
    public static tipoAnimazioni fallbackAnimation(tipoAnimazioni animation) {
        if (isUnlocked(animation)) {
            return animation;
        }
        // Locked animations map by mood: angry, frightened and sad go to surprised; laughing and
        // smiling go to joking; sexy goes to flirting; any other locked one, such as waiting, goes
        // to neutral. Every target is itself unlocked.
        tipoAnimazioni fallback = tipoAnimazioni.animazione_neutral;
        if (animation == tipoAnimazioni.animazione_angry
                || animation == tipoAnimazioni.animazione_frightened
                || animation == tipoAnimazioni.animazione_sad) {
            fallback = tipoAnimazioni.animazione_surprised;
        } else if (animation == tipoAnimazioni.animazione_laughing
                || animation == tipoAnimazioni.animazione_smiling) {
            fallback = tipoAnimazioni.animazione_joking;
        } else if (animation == tipoAnimazioni.animazione_sexy) {
            fallback = tipoAnimazioni.animazione_flirting;
        }

        return fallback;
    }

    /** Indica se l' animazione e' tra quelle sempre disponibili. */
    public static boolean isUnlocked(tipoAnimazioni animation) {
        // Seven of the fourteen catalogue animations are always available; the other seven are
        // locked.
        return animation == tipoAnimazioni.animazione_flirting
                || animation == tipoAnimazioni.animazione_joking
                || animation == tipoAnimazioni.animazione_kissing
                || animation == tipoAnimazioni.animazione_neutral
                || animation == tipoAnimazioni.animazione_surprised
                || animation == tipoAnimazioni.animazione_talking
                || animation == tipoAnimazioni.animazione_thinking;
    }

    /**
     * Cerca un' animazione tra quelle sempre disponibili; se non c'e'
     * restituisce la prima disponibile.
     */
    public static AnimationItem findAnimation(Context context, tipoAnimazioni animation) {
        // Builds with showXp false and keeps only unlocked items, preserving their sorted order.
        ArrayList<AnimationItem> cards = buildAnimationList(context, false);
        ArrayList<AnimationItem> unlockedCards = new ArrayList<>();

        for (AnimationItem item : cards) {
            if (isUnlocked(item.animation)) {
                unlockedCards.add(item);
            }
        }
        for (AnimationItem item : unlockedCards) {
            if (item.animation == animation) {
                return item;
            }
        }

        // The catalogue always holds unlocked entries, so this list is never empty and the
        // fallback is the first unlocked item by sort order.
        return unlockedCards.get(0);
    }

    /**
     * Returns the stored custom touch-animation index as a position within the unlocked list. On
     * the first call, the stored value is read as a position in the full list, converted and saved
     * back; later calls return the stored value as is.
     */
    public static int resolveCustomIndex(Context context) {
        ArrayList<AnimationItem> animationList = buildAnimationList(context, false);
        ArrayList<AnimationItem> unlockedAnimationList = new ArrayList<>();
        for (AnimationItem item : animationList) {
            if (isUnlocked(item.animation)) {
                unlockedAnimationList.add(item);
            }
        }

        // On the first call, this index must lie within the full list, since it is passed to get
        // below.
        int indiceCustom = PreferenceUtils.intPref(context, "customToccoAnimazione", 0,
                false, 0);
        boolean _rientroPregressoDone = PreferenceUtils.boolPref(context,
                "modelAnimToccoIsGpt", false, false, false);

        if (!_rientroPregressoDone) {
            // The done flag is written before the conversion, so an exception during the
            // conversion still prevents a second attempt.
            PreferenceUtils.boolPref(context, "modelAnimToccoIsGpt", false,
                    true, true);
            AnimationItem item = animationList.get(indiceCustom);

            // Una sola volta: l' indice salvato viene riportato sulla posizione
            // dell' animazione equivalente tra quelle sempre disponibili.
            if (isUnlocked(item.animation) == false) {
                // The fallback is always unlocked and present in the full list, so this search
                // always finds it.
                tipoAnimazioni ancora = fallbackAnimation(item.animation);
                for (AnimationItem candidateItem : animationList) {
                    if (candidateItem.animation == ancora) {
                        item = candidateItem;
                        break;
                    }
                }
            }

            // Counts positions in the unlocked list; if the item is the third unlocked entry,
            // indiceCustom becomes 2. Since item is unlocked here, a match is always found.
            int indicePtr = 0;
            for (AnimationItem candidateItem : unlockedAnimationList) {
                if (candidateItem.animation == item.animation) {
                    indiceCustom = indicePtr;
                    break;
                }
                indicePtr++;
            }
            PreferenceUtils.intPref(context, "customToccoAnimazione", 0,
                    true, indiceCustom);
        }

        return indiceCustom;
    }

    /**
     * Ordina le animazioni confrontando come testo la chiave di ordinamento.
     */
    public static final class AnimationOrderComparator implements Comparator<AnimationItem> {

        @Override
        public int compare(AnimationItem a, AnimationItem b) {
            // Levels compare as text, so 10 sorts before 9 and 30 before 5; only values with the
            // same number of digits sort numerically.
            String strA = String.valueOf(a.level);
            String strB = String.valueOf(b.level);
            return strA.compareTo(strB);
        }
    }
}
