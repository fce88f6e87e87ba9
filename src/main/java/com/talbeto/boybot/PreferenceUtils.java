/*
 * All values live in one private SharedPreferences file. Each accessor reopens the file, caches it
 * in the static preferences field, and either writes with apply and returns the given value, or
 * reads with the given default. Premium state comes from the "Premium", "PremiumMode",
 * "PremiumExpiration" and "PremiumSku" keys that setSubscription writes.
 */
package com.talbeto.boybot;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Read-or-write accessors over the app's settings file: with write set the value is stored and
 * returned, otherwise the stored value (or the default) is returned.
 */
public final class PreferenceUtils {
    public static final String FILE = "MyAppSettings";
    /** Key of the JSON list of the robot models bought with XP. */
    public static final String UNLOCKED_MODELS = "modelliSbloccati";
    public static SharedPreferences preferences;

    public static final Boolean premiumDefault = false, stopRatingDefault = false, firstRunDefault = false,
            tutorialDefault = false, tutorialShownDefault = false, removeAdsDefault = false,
            freeXpFacebookDefault = false, freeXpInstagramDefault = false, freeXpTwitterDefault = false,
            freeXpYouTubeDefault = false, defaultValue = false, defaultBoolean = false,
            defaultFirstGreeting = false, defaultFirstLesson = true, DEFAULT_PREMIUM = false;
    public static final Long longDefault = 0L, defaultTime = 0L, DEFAULT_EXPIRATION = 0L, DEFAULT_ACTIVATION = 0L;

    private static SharedPreferences prefs(Context context) {
        // The file is looked up on every call, so any Context works, and the handle is kept in
        // preferences.
        preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        return preferences;
    }

    public static boolean boolPref(Context context, String key, Boolean def, Boolean write, Boolean value) {
        // A null write counts as a read, because Boolean.TRUE.equals is false for null. On a read
        // the value argument is ignored, so callers pass null or 0.
        if (Boolean.TRUE.equals(write)) {
            // apply writes to disk asynchronously, but the in-memory copy is updated at once, so a
            // read right after sees the new value.
            prefs(context).edit().putBoolean(key, value).apply();
            return value;
        }
        return prefs(context).getBoolean(key, def);
    }

    public static int intPref(Context context, String key, int def, Boolean write, int value) {
        if (Boolean.TRUE.equals(write)) {
            prefs(context).edit().putInt(key, value).apply();
            return value;
        }
        return prefs(context).getInt(key, def);
    }

    public static String stringPref(Context context, String key, String def, Boolean write, String value) {
        if (Boolean.TRUE.equals(write)) {
            prefs(context).edit().putString(key, value).apply();
            return value;
        }
        return prefs(context).getString(key, def);
    }

    public static long longPref(Context context, String key, Long def, Boolean write, Long value) {
        if (Boolean.TRUE.equals(write)) {
            prefs(context).edit().putLong(key, value).apply();
            return value;
        }
        return prefs(context).getLong(key, def);
    }

    /** A subscription bought in the store is running. */
    public static boolean isUnlimited(Context context) {
        // With Premium true, mode "subscription" and a future expiration, this is true. It turns
        // false by itself once the clock passes the stored millisecond expiration.
        return boolPref(context, "Premium", false, false, null)
                && stringPref(context, "PremiumMode", "", false, null).equals("subscription")
                && System.currentTimeMillis() < longPref(context, "PremiumExpiration", 0L, false, null);
    }

    /** A premium period that is not a subscription is running. */
    public static boolean isTimedPremium(Context context) {
        // Any other mode, including the empty default, counts here. So at most one of the two
        // checks holds, and isPremium is simply their union.
        return boolPref(context, "Premium", false, false, null)
                && !stringPref(context, "PremiumMode", "", false, null).equals("subscription")
                && System.currentTimeMillis() < longPref(context, "PremiumExpiration", 0L, false, null);
    }

    public static boolean isPremium(Context context) {
        return isUnlimited(context) || isTimedPremium(context);
    }

    public static boolean isAdFree(Context context) {
        // The "elimina_pub" flag alone is enough; otherwise any running premium also counts.
        return boolPref(context, "elimina_pub", false, false, null) || isPremium(context);
    }

    public static boolean hasSubscription(Context context, String sku) {
        // The SKU is compared ignoring case, and only while the subscription runs.
        return isUnlimited(context) && stringPref(context, "PremiumSku", "", false, null).equalsIgnoreCase(sku);
    }

    public static void setSubscription(Context context, long expiration, long activation, String sku) {
        // Every premium key is overwritten, so a running timed premium becomes a subscription.
        boolPref(context, "Premium", false, true, true);
        stringPref(context, "PremiumMode", "", true, "subscription");
        longPref(context, "PremiumExpiration", 0L, true, expiration);
        longPref(context, "PremiumActivation", 0L, true, activation);
        stringPref(context, "PremiumSku", "", true, sku);
    }

    public static ArrayList<Integer> unlockedModelIds(Context context) {
        // Gson fills an ArrayList<Integer>, and the "[]" default gives an empty list when nothing
        // is stored.
        return new Gson().fromJson(stringPref(context, UNLOCKED_MODELS, "[]", false, null),
                new IntegerListTypeToken().getType());
    }
}
