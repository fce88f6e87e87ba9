/*
 * Background task that rebuilds the dialogue tables from string resources for one culture,
 * reporting progress through the view model's seedingStep. Both tables are emptied first. Question
 * resources 1 to 500 then become one row per word in TB_Dialogo_Match, each with a relevance
 * weight, and answer resources 1 to 881 become rows in TB_Dialogo_Risposte. Each resource and each
 * insert sits in its own try, so a missing or malformed item is skipped and the rest continue.
 */
package com.talbeto.boybot.model.droid;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talbeto.boybot.MyApplication;
import util.ResourceHelper;

public final class DialogueDatabaseSeeder implements Runnable {

    public final DroidViewModel viewModel;
    public final Context context;
    public final String  culture;

    public DialogueDatabaseSeeder(DroidViewModel viewModel, Context context, String culture) {
        this.viewModel = viewModel;
        this.context = context;
        this.culture = culture;
    }

    @Override
    public void run() {
        // postValue may be called from a background thread; observers see 1 while clearing, 2
        // while loading questions, 3 while loading answers and 4 when done.
        viewModel.seedingStep.postValue(1);
        try
        {
            SQLiteDatabase db = MyApplication.gameData.getWritableDatabase();
            // A failure while clearing is swallowed, and seeding continues.
            db.execSQL("DELETE  FROM TB_Dialogo_Match");
            db.execSQL("DELETE FROM TB_Dialogo_Risposte");
        } catch (Exception ex) {
            ex.getMessage();
        }
        viewModel.seedingStep.postValue(2);
        //ciclo di generazione delle combinazioni frase domanda-risposta
        for (int indiceDomanda = 1; indiceDomanda < 501; indiceDomanda++) {
            try {
                String domandaTemp = ResourceHelper.getStringByName(context,
                        "TB_DIALOGO_MATCH_"
                                + String.valueOf(indiceDomanda));
                // Apostrophes in questions become spaces before splitting, while answers keep
                // theirs.
                if (domandaTemp.contains("'")) {
                    domandaTemp = domandaTemp.replace("'", " ");
                }
                if (domandaTemp.contains("|")) {
                    String[] parts = domandaTemp.split("\\|");
                    // Exactly one separator is required: "topic|a b" splits in two, while "a|b|c"
                    // gives three parts and is skipped.
                    if (parts.length == 2) {
                        if (!domandaTemp.equals("")) {
                            String topic = parts[0];
                            String sentence = ChatMessage.normalize(parts[1]);
                            // The total excludes spaces, so each word's weight is its share of
                            // letters scaled to 35 and truncated.
                            int lunghezzaTotale = sentence.replace(" ", "").length();
                            String[] wordArray = sentence.split(" ");
                            // The budget starts at 30, and each weight is subtracted from it; only
                            // the last word receives any positive leftover. For "ciao amico",
                            // 4/9*35 gives 15, leaving 15; 5/9*35 gives 19, leaving -4, so the
                            // last word keeps 19.
                            int remaining = 30;
                            for (int indice = 0; indice < wordArray.length; indice++)
                            {
                                int valoreAttinenza = (int) ((double) wordArray[indice].length()
                                        / lunghezzaTotale * 35);
                                String parola = wordArray[indice];
                                remaining = remaining - valoreAttinenza;
                                if ((indice == wordArray.length - 1) && (remaining > 0)) {
                                    valoreAttinenza = valoreAttinenza + remaining;
                                }
                                // One id per question and word: question 1 word 10 is 1010,
                                // question 11 word 0 is 11000.
                                int id = indiceDomanda * 1000 + indice;
                                try {
                                    // Each word is inserted separately, and id_risorsa ties the
                                    // row back to its question resource number.
                                    SQLiteDatabase db = MyApplication.gameData.getWritableDatabase();
                                    ContentValues values = new ContentValues();
                                    values.put("parola", parola);
                                    values.put("soggetto", topic);
                                    values.put("attinenza", valoreAttinenza);
                                    values.put("cultura", culture);
                                    values.put("id", id);
                                    values.put("id_risorsa", indiceDomanda);
                                    db.insert("TB_Dialogo_Match", null, values);
                                } catch (Exception ex) {
                                    ex.getMessage();
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }
        viewModel.seedingStep.postValue(3);
        // Each answer row keeps its resource number as id.
        for (int indiceRisposta = 1; indiceRisposta < 882; indiceRisposta++) {
            try {
                String rispostaTemp = ResourceHelper.getStringByName(context,
                        "TB_DIALOGO_RISPOSTE_"
                                + String.valueOf(indiceRisposta));
                if (rispostaTemp.contains("|")) {
                    String[] parts = rispostaTemp.split("\\|");
                    if (parts.length == 2) {
                        if (!rispostaTemp.equals("")) {
                            String topic = parts[0];
                            String answer = parts[1];
                            try {
                                SQLiteDatabase db = MyApplication.gameData.getWritableDatabase();
                                ContentValues values = new ContentValues();
                                values.put("id", indiceRisposta);
                                values.put("cultura", culture);
                                values.put("soggetto", topic);
                                values.put("testo", answer);
                                // Every answer row is stored with type COMANDO.
                                values.put("tipo", "COMANDO");
                                db.insert("TB_Dialogo_Risposte", null, values);
                            } catch (Exception ex) {
                                ex.getMessage();
                            }
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }
        viewModel.seedingStep.postValue(4);
    }
}
