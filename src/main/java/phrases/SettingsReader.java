package phrases;

import android.content.Context;
import android.database.Cursor;

import com.talbeto.boybot.MyApplication;

/** Reads the bot's replies from the phrase table TB_Dialogo_Risposte that DialogueDatabaseSeeder fills. */
public final class SettingsReader {

    /** A random reply text of the subject in the culture, or "" when the table has none. */
    public static String randomPhrase(Context context, String subject, String culture) {
        Cursor cursor = MyApplication.gameData.getReadableDatabase().rawQuery(
                "SELECT testo FROM TB_Dialogo_Risposte WHERE soggetto=? AND cultura=? ORDER BY RANDOM() LIMIT 1",
                new String[]{subject, culture});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }
}
