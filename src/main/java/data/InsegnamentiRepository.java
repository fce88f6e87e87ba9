/*
 * Stores and reads taught answers as CourseItem rows in the table insegnamenti of a SQLite
 * database named INSEGNAMENTI, schema version 1. save inserts one item and writes the new row id
 * back into it. Every read goes through the private query, which maps each cursor row column by
 * column onto a fresh CourseItem. find matches an exact phrase and type, findByType a type string,
 * and getLessons either one type or, for the tutto value, the whole table.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talbeto.boybot.model.droid.tipologieInsegnamenti;

import java.util.ArrayList;
import java.util.List;

import teaching.CourseItem;

/**
 * The taught answers, kept in the table `insegnamenti` of their own database file.
 */
public class InsegnamentiRepository extends SQLiteOpenHelper {

    public InsegnamentiRepository(Context context) {
        // The cursor factory is null. Raising the version would call onUpgrade, which leaves the
        // table as it is.
        super(context, "INSEGNAMENTI", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file is first created. Every column but the autoincrement
        // _id is TEXT, so a type is stored as its string form.
        db.execSQL("CREATE TABLE insegnamenti (_id INTEGER PRIMARY KEY AUTOINCREMENT, tipo TEXT, titolo TEXT, "
                + "descrizione TEXT, icona TEXT, frase TEXT, risposte TEXT, suono TEXT, "
                + "animazione_iniziale TEXT, animazione_finale TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void save(CourseItem item) {
        ContentValues values = new ContentValues();
        values.put("tipo", item.type);
        values.put("titolo", item.title);
        values.put("descrizione", item.description);
        values.put("icona", item.iconName);
        values.put("frase", item.phrase);
        values.put("risposte", item.answers);
        values.put("suono", item.sound);
        values.put("animazione_iniziale", item.startAnimation);
        values.put("animazione_finale", item.endAnimation);
        // insert returns the new row id, or -1 when the insert fails, and that value replaces
        // item.id. The item's own id is never written, so saving the same object twice adds two
        // rows.
        item.id = getWritableDatabase().insert("insegnamenti", null, values);
    }

    public List<CourseItem> findByType(String type) {
        return query("tipo = ?", new String[]{type});
    }

    /** The teaching of this type whose phrase is exactly the normalized text; an empty item when none. */
    public CourseItem find(String normalizedPhrase, tipologieInsegnamenti type) {
        // SQL equality is exact, so the caller must pass a phrase normalized the same way it was
        // saved. With several matches, the first row returned wins.
        List<CourseItem> found = query("frase = ? AND tipo = ?", new String[]{normalizedPhrase, type.toString()});
        // Returns a fresh item with id 0 and null fields rather than null, so a caller tells "not
        // found" from a field.
        return found.isEmpty() ? new CourseItem() : found.get(0);
    }

    /** Teachings of a topic; "tutto" gives all of them. */
    public List<CourseItem> getLessons(String topic) {
        // tutto is matched by its enum toString. A null selection and null args make query return
        // every row.
        if (topic.equals(tipologieInsegnamenti.tutto.toString()))
            return query(null, null);
        return findByType(topic);
    }

    private List<CourseItem> query(String where, String[] args) {
        List<CourseItem> items = new ArrayList<>();
        // The null projection reads all columns, and with no ORDER BY the row order is whatever
        // SQLite returns.
        Cursor c = getReadableDatabase().query("insegnamenti", null, where, args, null, null, null);
        try {
            while (c.moveToNext()) {
                CourseItem item = new CourseItem();
                item.id = c.getLong(c.getColumnIndexOrThrow("_id"));
                item.type = c.getString(c.getColumnIndexOrThrow("tipo"));
                item.title = c.getString(c.getColumnIndexOrThrow("titolo"));
                item.description = c.getString(c.getColumnIndexOrThrow("descrizione"));
                item.iconName = c.getString(c.getColumnIndexOrThrow("icona"));
                item.phrase = c.getString(c.getColumnIndexOrThrow("frase"));
                item.answers = c.getString(c.getColumnIndexOrThrow("risposte"));
                item.sound = c.getString(c.getColumnIndexOrThrow("suono"));
                item.startAnimation = c.getString(c.getColumnIndexOrThrow("animazione_iniziale"));
                item.endAnimation = c.getString(c.getColumnIndexOrThrow("animazione_finale"));
                items.add(item);
            }
        } finally {
            // Closing in finally releases the cursor even when getColumnIndexOrThrow throws on a
            // missing column.
            c.close();
        }
        return items;
    }
}
