/*
 * Copies Firebase Remote Config values into AppConfig once a fetch completes. Most numeric values
 * replace a default only when positive, so a missing or zero key, which getLong reads as 0, keeps
 * the built-in value; the difficulty coefficient and CHATGPT_ON_OFF are copied as they are.
 * Comma-separated strings fill the premium id, country and model lists. On failure an error is
 * logged and no field changes.
 */
package app.account;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public final class RemoteConfigListener implements OnCompleteListener<Boolean> {

    public final AppConfig appConfig;
    public final FirebaseRemoteConfig remoteConfig;

    public RemoteConfigListener(AppConfig appConfig, FirebaseRemoteConfig remoteConfig) {
        this.appConfig = appConfig;
        this.remoteConfig = remoteConfig;
    }

    @Override
    public void onComplete(Task<Boolean> task) {
        if (task.isSuccessful()) {
            task.getResult();
            // Copied without a positive check, so a fetch returning 0 sets the coefficient to 0.
            appConfig.easyDifficultyCoeff = (int) remoteConfig.getLong("coeff_diff_facile");
            remoteConfig.getLong("coeff_diff_normale");
            appConfig.getClass();
            remoteConfig.getLong("coeff_diff_difficile");
            appConfig.getClass();
            // The int cast keeps the low 32 bits of the long: 5 stays 5, while values above
            // Integer.MAX_VALUE wrap, and a wrapped negative fails the > 0 test.
            int ad = (int) remoteConfig.getLong("starterAdAvvii");
            // Example: starterAdAvvii of 3 sets starterAdLaunches to 3; 0 or a negative leaves the
            // default 0.
            if (ad > 0) appConfig.starterAdLaunches = ad;
            int be = (int) remoteConfig.getLong("BATTERIA_ENERGIA_INIZALE");
            if (be > 0) appConfig.initialBatteryEnergy = be;
            int bc = (int) remoteConfig.getLong("BATTERIA_COSTO_RICARICA");
            if (bc > 0) appConfig.batteryRechargeCost = bc;
            int bm = (int) remoteConfig.getLong("BATTERIA_CONSUMO_MIN");
            if (bm > 0) appConfig.batteryConsumeMin = bm;
            int bM = (int) remoteConfig.getLong("BATTERIA_CONSUMO_MAX");
            if (bM > 0) appConfig.batteryConsumeMax = bM;
            remoteConfig.getLong("PERSONALIZZA_MODELLO_COSTO");
            int mc = (int) remoteConfig.getLong("MODELLI_COSTO_MODIFICA");
            if (mc > 0) appConfig.modelCostModifications = mc;
            // Taken as is: a missing key gives 0, replacing the default 2.
            appConfig.chatGptEnabled = (int) remoteConfig.getLong("CHATGPT_ON_OFF");
            int cf = (int) remoteConfig.getLong("FREQUENZA_ADS_CHAT");
            if (cf > 0) appConfig.chatAdFrequency = cf;
            int mr = (int) remoteConfig.getLong("MODELLI_PROPOSTA_DOPO_RISPOSTE");
            if (mr > 0) appConfig.modelSuggestionAfterAnswers = mr;
            int rv = (int) remoteConfig.getLong("REWARD_VIDEO_XP");
            if (rv > 0) appConfig.rewardVideoXp = rv;
            int r6 = (int) remoteConfig.getLong("REWARD_PRIMI_6_GIORNI_XP");
            if (r6 > 0) appConfig.rewardFirst6DaysXp = r6;
            int r7 = (int) remoteConfig.getLong("REWARD_GIORNO_7_XP");
            if (r7 > 0) appConfig.rewardDay7Xp = r7;
            int r15 = (int) remoteConfig.getLong("REWARD_GIORNO_15_XP");
            if (r15 > 0) appConfig.rewardDay15Xp = r15;
            int r30 = (int) remoteConfig.getLong("REWARD_GIORNO_30_XP");
            if (r30 > 0) appConfig.rewardDay30Xp = r30;
            int vd = (int) remoteConfig.getLong("MAX_REWARD_VIDEO_DAILY");
            if (vd > 0) appConfig.maxRewardVideoDaily = vd;
            remoteConfig.getString("FREQUENZA_BATTERIA");
            remoteConfig.getString("FREQUENZA_BATTERIA_S1");
            remoteConfig.getString("FREQUENZA_BATTERIA_S2");
            remoteConfig.getLong("PremiumXpCost");
            remoteConfig.getLong("PremiumXpDurationMinutes");
            remoteConfig.getLong("PremiumTimeFormat");
            remoteConfig.getLong("PremiumXpDurationMinutes");
            // An empty string, as getString returns for a missing key, leaves the matching list
            // untouched below.
            String premiumIds = remoteConfig.getString("PremiumIds");
            String premiumCountries = remoteConfig.getString("PremiumCountries");
            String premiumModels = remoteConfig.getString("MODELLI_PREMIUM");
            remoteConfig.getLong("SerpMinLenght");
            remoteConfig.getLong("invitoPremiumVolteLimite");
            // split keeps spaces and empty entries, e.g. IT, FR gives IT and a leading-space FR;
            // Arrays.asList makes a fixed-size list that rejects add and remove.
            if (!premiumIds.isEmpty()) appConfig.premiumIds = Arrays.asList(premiumIds.split(","));
            if (!premiumCountries.isEmpty()) appConfig.countries = Arrays.asList(premiumCountries.split(","));
            if (!premiumModels.isEmpty()) {
                // Each successful fetch replaces the ids. Spaces around an id are ignored and an
                // entry that is not a number is skipped.
                appConfig.premiumModelIds.clear();
                for (String id : Arrays.asList(premiumModels.split(","))) {
                    try {
                        // Entries are stored as Integer objects in the untyped list.
                        appConfig.premiumModelIds.add(Integer.valueOf(id.trim()));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
            remoteConfig.getString("FREQUENZA_BATTERIA2");
        } else {
            // No field is changed here, so the defaults or values from an earlier successful fetch
            // stay in force.
            Log.e("com.example.boybot.diff", "FCM config fetch in errore");
            int easyDifficultyCoeff = appConfig.easyDifficultyCoeff;
        }
    }
}
