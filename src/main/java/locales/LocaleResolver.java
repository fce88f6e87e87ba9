package locales;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleResolver {
    /** The first, preferred locale of the list. */
    public static Locale resolveLocale(LocaleList locales) {
        return locales.get(0);
    }
}
