/*
 * Assembles the full list of selectable sounds: one SoundItem per tipoSuoni constant listed, each
 * given a category label read from string resources, a sortOrder and an XP cost, then sorted by
 * sortOrder before being returned. Categories occupy separate bands of sortOrder values, from 0
 * for the no-sound entry up to 1080, so an item's band decides where its category appears.
 * SoundOrderComparator defines that ordering and is the only comparison the list uses.
 */
package com.talbeto.boybot.model.droid;

import android.content.Context;

import com.talbeto.boybot.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class SoundCatalog {
    /**
     * Returns a new list on every call, so callers may change it freely; showXp is passed to each
     * SoundItem and only decides whether labels show the XP cost. Every category string is fetched
     * from context again for each item, so context must stay usable throughout.
     */
    public static ArrayList<SoundItem> buildSoundList(Context context, boolean showXp) {
        ArrayList<SoundItem> sounds = new ArrayList<SoundItem>();

        // The no-sound entry has an empty category, sortOrder 0 and zero XP, so it sorts first
        // and, because its cost is not above zero, its label never carries an XP suffix even with
        // showXp set.
        sounds.add(new SoundItem(tipoSuoni.Suoni_nessuno, "", 0, 0, context, showXp));

        // This band runs from 10 to 130 in steps of 10, each costing 10 XP; with showXp a label
        // reads as the looked-up text followed by [10 XP ].
        sounds.add(new SoundItem(tipoSuoni.Suoni_divertenti_2, context.getString(R.string.categoria_suoni_divertenti), 10, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_divertenti_3, context.getString(R.string.categoria_suoni_divertenti), 20, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_divertenti_4, context.getString(R.string.categoria_suoni_divertenti), 30, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_divertenti_5, context.getString(R.string.categoria_suoni_divertenti), 40, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_divertenti_6, context.getString(R.string.categoria_suoni_divertenti), 50, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_divertenti_7, context.getString(R.string.categoria_suoni_divertenti), 60, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_divertenti_8, context.getString(R.string.categoria_suoni_divertenti), 70, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_divertenti_9, context.getString(R.string.categoria_suoni_divertenti), 80, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_divertenti_10, context.getString(R.string.categoria_suoni_divertenti), 90, 10, context, showXp));
        // Constant numbers need not follow sortOrder: Suoni_divertenti_16 at 100 comes right after
        // Suoni_divertenti_10 at 90, and the list position comes only from the sortOrder argument.
        sounds.add(new SoundItem(tipoSuoni.Suoni_divertenti_16, context.getString(R.string.categoria_suoni_divertenti), 100, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_divertenti_17, context.getString(R.string.categoria_suoni_divertenti), 110, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_divertenti_22, context.getString(R.string.categoria_suoni_divertenti), 120, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_divertenti_23, context.getString(R.string.categoria_suoni_divertenti), 130, 10, context, showXp));

        // This band runs from 200 to 290; the numeric gap before it leaves values up to 199 free
        // for new entries in the previous band without reordering others.
        sounds.add(new SoundItem(tipoSuoni.Suoni_divertenti_13, context.getString(R.string.categoria_suoni_scherzi), 200, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_divertenti_14, context.getString(R.string.categoria_suoni_scherzi), 210, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_divertenti_12, context.getString(R.string.categoria_suoni_scherzi), 220, 10, context, showXp));
        // Constants with different name prefixes share this category; only the category string
        // passed in groups them, not the constant name.
        sounds.add(new SoundItem(tipoSuoni.Suoni_rutti_0, context.getString(R.string.categoria_suoni_scherzi), 230, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_rutti_1, context.getString(R.string.categoria_suoni_scherzi), 240, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_rutti_2, context.getString(R.string.categoria_suoni_scherzi), 250, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_scoregge_0, context.getString(R.string.categoria_suoni_scherzi), 260, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_scoregge_1, context.getString(R.string.categoria_suoni_scherzi), 270, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_scoregge_2, context.getString(R.string.categoria_suoni_scherzi), 280, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_scoregge_3, context.getString(R.string.categoria_suoni_scherzi), 290, 10, context, showXp));

        // This band covers 400 to 500 and starts with a Suoni_divertenti constant, placed by its
        // sortOrder of 400 ahead of the Suoni_animali entries.
        sounds.add(new SoundItem(tipoSuoni.Suoni_divertenti_24, context.getString(R.string.categoria_suoni_animali), 400, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_animali_0, context.getString(R.string.categoria_suoni_animali), 410, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_animali_1, context.getString(R.string.categoria_suoni_animali), 420, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_animali_2, context.getString(R.string.categoria_suoni_animali), 430, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_animali_3, context.getString(R.string.categoria_suoni_animali), 440, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_animali_4, context.getString(R.string.categoria_suoni_animali), 450, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_animali_5, context.getString(R.string.categoria_suoni_animali), 460, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_animali_6, context.getString(R.string.categoria_suoni_animali), 470, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_animali_7, context.getString(R.string.categoria_suoni_animali), 480, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_animali_8, context.getString(R.string.categoria_suoni_animali), 490, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_animali_9, context.getString(R.string.categoria_suoni_animali), 500, 10, context, showXp));

        // This band, 600 to 739, is the only one costing 15 XP per item; a label with showXp ends
        // in [15 XP ].
        sounds.add(new SoundItem(tipoSuoni.Suoni_divertenti_15, context.getString(R.string.categoria_suoni_umani), 600, 15, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_divertenti_21, context.getString(R.string.categoria_suoni_umani), 610, 15, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_divertenti_18, context.getString(R.string.categoria_suoni_umani), 620, 15, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_divertenti_19, context.getString(R.string.categoria_suoni_umani), 630, 15, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_divertenti_20, context.getString(R.string.categoria_suoni_umani), 640, 15, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_divertenti_1, context.getString(R.string.categoria_suoni_umani), 650, 15, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_donna_0, context.getString(R.string.categoria_suoni_umani), 660, 15, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_donna_1, context.getString(R.string.categoria_suoni_umani), 670, 15, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_donna_2, context.getString(R.string.categoria_suoni_umani), 680, 15, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_donna_3, context.getString(R.string.categoria_suoni_umani), 690, 15, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_donna_4, context.getString(R.string.categoria_suoni_umani), 700, 15, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_donna_5, context.getString(R.string.categoria_suoni_umani), 710, 15, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_donna_6, context.getString(R.string.categoria_suoni_umani), 720, 15, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_donna_7, context.getString(R.string.categoria_suoni_umani), 730, 15, context, showXp));
        // Suoni_donna_9 and Suoni_personali_1 share sortOrder 735; Collections.sort is stable, so
        // equal entries keep insertion order and Suoni_donna_9 stays first. Changing either value,
        // or the order of these two lines, changes which one is listed first.
        sounds.add(new SoundItem(tipoSuoni.Suoni_donna_9, context.getString(R.string.categoria_suoni_umani), 735, 15, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_personali_1, context.getString(R.string.categoria_suoni_umani), 735, 15, context, showXp));
        // Steps here shrink to 1, from 736 to 739, so nothing more fits between 735 and the next
        // band's 740 without renumbering.
        sounds.add(new SoundItem(tipoSuoni.Suoni_personali_2, context.getString(R.string.categoria_suoni_umani), 736, 15, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_personali_3, context.getString(R.string.categoria_suoni_umani), 737, 15, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_personali_4, context.getString(R.string.categoria_suoni_umani), 738, 15, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_personali_5, context.getString(R.string.categoria_suoni_umani), 739, 15, context, showXp));

        // Suoni_personali_6 opens the R.string.categoria_suoni_strumenti category at 740, directly
        // after 739, so it is listed next to Suoni_personali_5 but under a different category
        // label.
        sounds.add(new SoundItem(tipoSuoni.Suoni_personali_6, context.getString(R.string.categoria_suoni_strumenti), 740, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_divertenti_11, context.getString(R.string.categoria_suoni_strumenti), 800, 10, context, showXp));
        // The steps here are uneven, 800, 805, then 820 to 900 by tens; the sort uses only
        // relative order.
        sounds.add(new SoundItem(tipoSuoni.Suoni_strumenti_0, context.getString(R.string.categoria_suoni_strumenti), 805, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_strumenti_1, context.getString(R.string.categoria_suoni_strumenti), 820, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_strumenti_2, context.getString(R.string.categoria_suoni_strumenti), 830, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_strumenti_3, context.getString(R.string.categoria_suoni_strumenti), 840, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_strumenti_4, context.getString(R.string.categoria_suoni_strumenti), 850, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_strumenti_5, context.getString(R.string.categoria_suoni_strumenti), 860, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_strumenti_6, context.getString(R.string.categoria_suoni_strumenti), 870, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_strumenti_7, context.getString(R.string.categoria_suoni_strumenti), 880, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_strumenti_8, context.getString(R.string.categoria_suoni_strumenti), 890, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_strumenti_9, context.getString(R.string.categoria_suoni_strumenti), 900, 10, context, showXp));

        // The last band, 1000 to 1080, holds the Suoni_armi constants and sorts after everything
        // else.
        sounds.add(new SoundItem(tipoSuoni.Suoni_armi_0, context.getString(R.string.categoria_suoni_armi), 1000, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_armi_1, context.getString(R.string.categoria_suoni_armi), 1010, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_armi_2, context.getString(R.string.categoria_suoni_armi), 1020, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_armi_3, context.getString(R.string.categoria_suoni_armi), 1030, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_armi_4, context.getString(R.string.categoria_suoni_armi), 1040, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_armi_5, context.getString(R.string.categoria_suoni_armi), 1050, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_armi_6, context.getString(R.string.categoria_suoni_armi), 1060, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_armi_7, context.getString(R.string.categoria_suoni_armi), 1070, 10, context, showXp));
        sounds.add(new SoundItem(tipoSuoni.Suoni_armi_8, context.getString(R.string.categoria_suoni_armi), 1080, 10, context, showXp));

        // Entries are already added in ascending sortOrder, so the sort keeps the order as
        // written; it matters once a new entry is added out of sequence, and stability keeps ties
        // such as 735 in insertion order.
        Collections.sort(sounds, new SoundOrderComparator());
        return sounds;
    }

    /**
     * Orders SoundItems by ascending sortOrder alone; category and cost play no part, so two items
     * with equal sortOrder compare as equal.
     */
    public static final class SoundOrderComparator implements Comparator<SoundItem> {
        @Override
        public int compare(SoundItem a, SoundItem b) {
            // Comparing boxed values instead of subtracting avoids int overflow: for sortOrder
            // values near Integer.MIN_VALUE and Integer.MAX_VALUE a difference would wrap and give
            // the wrong sign.
            return Integer.valueOf(a.sortOrder).compareTo(b.sortOrder);
        }
    }
}
