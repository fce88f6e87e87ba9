// Stand-in for Firebase Remote Config (not rebuilt here): same package, class and method names; no network. Tasks come from the real play-services-tasks.
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The stand-in "server" values that fetch() answers: the keys that app.account.RemoteConfigListener
 * and NotificationConfigListener read, with AppConfig's default values, the reminder delays in days
 * and a list of premium-only models. Keys not listed get Firebase's defaults (0, "").
 */
final class RemoteConfigServer {
    private RemoteConfigServer() {}

    static Map<String, String> values() {
        Map<String, String> v = new HashMap<>();
        v.put("coeff_diff_facile", "1");
        v.put("BATTERIA_ENERGIA_INIZALE", "20");
        v.put("BATTERIA_COSTO_RICARICA", "500");
        v.put("BATTERIA_CONSUMO_MIN", "1");
        v.put("BATTERIA_CONSUMO_MAX", "3");
        v.put("MODELLI_COSTO_MODIFICA", "500");
        v.put("CHATGPT_ON_OFF", "2");
        v.put("FREQUENZA_ADS_CHAT", "5");
        v.put("MODELLI_PROPOSTA_DOPO_RISPOSTE", "4");
        v.put("REWARD_VIDEO_XP", "50");
        v.put("REWARD_PRIMI_6_GIORNI_XP", "250");
        v.put("REWARD_GIORNO_7_XP", "500");
        v.put("REWARD_GIORNO_15_XP", "1000");
        v.put("REWARD_GIORNO_30_XP", "2000");
        v.put("MAX_REWARD_VIDEO_DAILY", "10");
        v.put("PremiumCountries", "All");
        v.put("MODELLI_PREMIUM", "19, 20");
        v.put("Notification_id0_delayInDays", "2");
        v.put("Notification_id1_delayInDays", "5");
        return v;
    }
}
