/*
 * Holds app-wide tuning values with built-in defaults that RemoteConfigListener overwrites after a
 * successful fetch; callers read them through the shared instance.
 */
package app.account;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AppConfig {
    /**
     * Shared instance; the constructor assigns it too, so constructing another AppConfig replaces
     * the one getInstance returns.
     */
    public static AppConfig instance;

    public int easyDifficultyCoeff = 1;

    public int initialBatteryEnergy = 20;
    public int batteryRechargeCost = 500;
    public int batteryConsumeMin = 1;
    public int batteryConsumeMax = 3;

    public int modelCostModifications = 500;

    public int chatGptEnabled = 2;
    public int chatAdFrequency = 5;

    public int modelSuggestionAfterAnswers = 4;

    public int starterAdLaunches = 0;

    public int rewardVideoXp = 50;
    public int rewardFirst6DaysXp = 250;
    public int rewardDay7Xp = 500;
    public int rewardDay15Xp = 1000;
    public int rewardDay30Xp = 2000;
    public int maxRewardVideoDaily = 10;

    /**
     * Stays null until a fetch brings a non-empty PremiumIds value.
     */
    public List<String> premiumIds;
    public List<String> countries = Arrays.asList("All");
    public final ArrayList premiumModelIds= new ArrayList();

    public AppConfig() {
        new ArrayList();
        instance = this;
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }
}
