/*
 * Reports and switches the UI language. getCurrentLanguage reads the language code from the
 * current configuration, applyForcedLanguage passes the value PreferenceUtils returns for
 * forceLanguageRuntime to applyLanguage, and applyLanguage hands its tag to PreferenceUtils under
 * the same key and, for a non-empty tag, returns a Context configured for that locale.
 * languageNames maps thirteen codes to language names.
 */
package app.account;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import com.talbeto.boybot.PreferenceUtils;

import java.util.HashMap;
import java.util.Locale;


public final class LocaleUtils {

    // Struttura minimal per nomi lingua
    public static final HashMap<String, String> languageNames = new HashMap<String, String>() {{
        // Inglese
        Locale enLocale = new Locale("en");
        // Each name is in its own language because the same locale is passed to getDisplayLanguage
        // as the display locale, so entries do not change with the device language.
        put("en", enLocale.getDisplayLanguage(enLocale));

        // Arabo
        Locale arLocale = new Locale("ar");
        put("ar", arLocale.getDisplayLanguage(arLocale));

        // Tedesco
        Locale deLocale = new Locale("de");
        put("de", deLocale.getDisplayLanguage(deLocale));

        // Spagnolo
        Locale esLocale = new Locale("es");
        put("es", esLocale.getDisplayLanguage(esLocale));

        // Francese
        Locale frLocale = new Locale("fr");
        put("fr", frLocale.getDisplayLanguage(frLocale));

        // Italiano
        Locale itLocale = new Locale("it");
        put("it", itLocale.getDisplayLanguage(itLocale));

        // Giapponese
        Locale jaLocale = new Locale("ja");
        put("ja", jaLocale.getDisplayLanguage(jaLocale));

        // Coreano
        Locale koLocale = new Locale("ko");
        put("ko", koLocale.getDisplayLanguage(koLocale));

        // Polacco
        Locale plLocale = new Locale("pl");
        put("pl", plLocale.getDisplayLanguage(plLocale));

        // Portoghese
        Locale ptLocale = new Locale("pt");
        put("pt", ptLocale.getDisplayLanguage(ptLocale));

        // Russo
        Locale ruLocale = new Locale("ru");
        put("ru", ruLocale.getDisplayLanguage(ruLocale));

        // Turco
        Locale trLocale = new Locale("tr");
        put("tr", trLocale.getDisplayLanguage(trLocale));

        // Cinese
        Locale zhLocale = new Locale("zh");
        put("zh", zhLocale.getDisplayLanguage(zhLocale));
    }};

    public static String getCurrentLanguage(Context context) {
        Configuration config = context.getResources().getConfiguration();
        String currentLang;

        // From API 24 the configuration holds a list; its first entry is used, falling back to the
        // system default list when the configuration's list is empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = config.getLocales();
            currentLang = (localeList.isEmpty() ?
                            LocaleList.getDefault() : localeList).get(0)
                    .getLanguage();
        } else {
            currentLang = config.locale.getLanguage();
        }
        return currentLang;
    }

    /**
     * Applica la lingua selezionata dall'utente (se presente)
     */
    public static Context applyForcedLanguage(Context context) {
        String selectedLanguage = PreferenceUtils.stringPref(
                context,
                "forceLanguageRuntime",
                "", false, ""
        );
        return applyLanguage(context, selectedLanguage);
    }

    /**
     * Applica una lingua specifica
     */
    public static Context applyLanguage(Context context, String languageTag) {
        PreferenceUtils.stringPref(
                context,
                "forceLanguageRuntime",
                "", true, languageTag
        );

        // An empty tag changes nothing and returns the same context; a null tag is not allowed
        // because isEmpty is called on it.
        if (!languageTag.isEmpty()) {
            Locale locale = new Locale(languageTag);
            // setDefault changes the default for the whole process, so code using
            // Locale.getDefault follows the tag too.
            Locale.setDefault(locale);

            Resources res = context.getResources();
            Configuration config = new Configuration(res.getConfiguration());
            config.setLocale(locale);

            // Resources change only through the returned context, e.g. tag fr gives a context
            // whose getString resolves fr resources; callers must use it instead of the one passed
            // in.
            return context.createConfigurationContext(config);
        }
        return context;
    }
}
