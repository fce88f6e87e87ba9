/*
 * Opens the local SQLite database DROIDCOMPANION at schema version 1 and creates its five tables;
 * SQLiteOpenHelper calls onCreate only when the database file does not exist yet, and onUpgrade
 * when the version passed to super rises.
 */
package com.talbeto.boybot.model.droid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DroidDatabaseHelper extends SQLiteOpenHelper {
    public DroidDatabaseHelper(Context context) {
        super(context, "DROIDCOMPANION", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE TB_Dialogo_Risposte(soggetto TEXT,testo TEXT,tipo TEXT,cultura TEXT,id INTEGER PRIMARY KEY)");
            db.execSQL("CREATE TABLE TB_Dialogo_Match(parola TEXT,soggetto TEXT,attinenza INTEGER,cultura TEXT,id_risorsa INTEGER,id INTEGER PRIMARY KEY)");
            db.execSQL("CREATE TABLE TB_Frase(id TEXT PRIMARY KEY,cultura TEXT,tipologia TEXT,utilizzi INTEGER,voti INTEGER,segnalazioni INTEGER,datainserimento TEXT)");
            // The composite key allows each parola only once per id.
            db.execSQL("CREATE TABLE TB_Frase_Parole(id TEXT,parola TEXT,attinenza INTEGER,ordine INTEGER,cultura TEXT, PRIMARY KEY (id,parola))");
            db.execSQL("CREATE TABLE TB_Frase_Risposte(id TEXT PRIMARY KEY,id_risposta TEXT,utilizzi INTEGER,id_frase TEXT,cultura TEXT)");
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops every table and rebuilds the empty schema through onCreate, so all
        // stored rows are lost whenever the version number goes up.
        db.execSQL("DROP TABLE IF EXISTS TB_Dialogo_Risposte");
        db.execSQL("DROP TABLE IF EXISTS TB_Dialogo_Match");
        db.execSQL("DROP TABLE IF EXISTS TB_Frase");
        db.execSQL("DROP TABLE IF EXISTS TB_Frase_Parole");
        db.execSQL("DROP TABLE IF EXISTS TB_Frase_Risposte");
        onCreate(db);
    }
}
