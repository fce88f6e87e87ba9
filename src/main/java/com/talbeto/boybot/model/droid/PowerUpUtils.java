/*
 * Helpers for power-up phrase lists, store prices and XP pack sizes. loadPowerUps reads the
 * Lista_Potenziamenti preference and parses it the same way parsePowerUps parses its argument.
 * findFormattedPrice searches the product list held by SplashScreen, and xpForProduct maps an XP
 * product id to its point amount.
 */
package com.talbeto.boybot.model.droid;

import android.content.Context;

import com.talbeto.boybot.PreferenceUtils;
import com.talbeto.boybot.SplashScreen;

import java.util.ArrayList;

public final class PowerUpUtils {


    /**
     * Carica i potenziamenti salvati in preferenze.
     *
     * @param context contesto Android
     */

    public static ArrayList<PhraseEntry> loadPowerUps(Context context) {
        ArrayList<PhraseEntry> potenziamenti = new ArrayList<>();
        String stringa = PreferenceUtils.stringPref(context, "Lista_Potenziamenti", "",
                false, "");

        // Rows are separated by | and fields by ;, as text;type;power, so "ciao;comando;3" gives a
        // comando entry with power 3. The empty check is needed because splitting "" yields one
        // empty row. A row with fewer than three fields or a non-numeric power throws out of the
        // method.
        String[] dati = stringa.split("\\|");
        if (!stringa.isEmpty()) {
            for (int i = 0; i < dati.length; i++) {
                String[] row = dati[i].split("\\;");

                String testoFrase = row[0];
                // Any type other than grafica or comando becomes codice.
                tipologia tipo = row[1].equals("grafica") ?
                        tipologia.grafica :
                        (row[1].equals("comando") ? tipologia.comando : tipologia.codice);
                int power = Integer.parseInt(row[2]);
                PhraseEntry item = new PhraseEntry(testoFrase, tipo, power);
                potenziamenti.add(item);
            }
        }
        return potenziamenti;
    }

    public static String findFormattedPrice(String productId) {
        String price = "";
        try {
            // Ids compare case-insensitively and the first match wins. Any exception while reading
            // the price leaves the empty string, the same result as no match.
            if (SplashScreen.purchases != null && SplashScreen.purchases.size() > 0) {
                for (int i = 0; i < SplashScreen.purchases.size(); i++) {
                    if (productId.toLowerCase()
                            .equals(SplashScreen.purchases.get(i).getProductId().toLowerCase())) {
                        price = SplashScreen.purchases.get(i).getOneTimePurchaseOfferDetails().getFormattedPrice();
                        break; // Found the item, no need to continue searching
                    }
                }
            }
        } catch (Exception ex) {
            // do nothing
        }
        return price;
    }

    public static int xpForProduct(String pid) {
        // Case-insensitive, so "XP_2000" gives 2000; any other id gives 0.
        return pid.toLowerCase().equals("xp_500") ? 500 :
                pid.toLowerCase().equals("xp_1000") ? 1000 :
                        pid.toLowerCase().equals("xp_2000") ? 2000 :
                                pid.toLowerCase().equals("xp_5000") ? 5000 : 0;
    }

    /**
     * Legge la lista dei potenziamenti dalla stringa data.
     *
     */
    public static ArrayList<PhraseEntry> parsePowerUps(String stringa) {
        ArrayList<PhraseEntry> potenziamenti = new ArrayList<>();

        // Same format and failure cases as loadPowerUps.
        String[] dati = stringa.split("\\|");
        if (!stringa.isEmpty()) {
            for (int i = 0; i < dati.length; i++) {
                String[] row = dati[i].split("\\;");

                String testoFrase = row[0];
                tipologia tipo = row[1].equals("grafica") ? tipologia.grafica :
                        (row[1].equals("comando") ? tipologia.comando : tipologia.codice);
                int power = Integer.parseInt(row[2]);
                PhraseEntry item = new PhraseEntry(testoFrase, tipo, power);
                potenziamenti.add(item);
            }
        }
        return potenziamenti;
    }
}
