/*
 * Resolves resource ids by name with Resources.getIdentifier in the app's own package, and draws
 * random ints from one shared Random.
 */
package util;

import android.content.Context;

import java.util.Random;

/** Looks resources up by name. */
public final class ResourceHelper {
    private static final Random RANDOM = new Random();

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getRawId(Context context, String name) {
        return context.getResources().getIdentifier(name, "raw", context.getPackageName());
    }

    public static String getStringByName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier gives 0 for an unknown name, which becomes "" instead of a getString call
        // that would throw.
        return id == 0 ? "" : context.getString(id);
    }

    /** A random number from min to max - 1. */
    public static int randomBetween(int min, int max) {
        // An empty or inverted range returns min: randomBetween(5, 8) gives 5, 6 or 7, and
        // randomBetween(8, 5) gives 8.
        return max <= min ? min : min + RANDOM.nextInt(max - min);
    }
}
