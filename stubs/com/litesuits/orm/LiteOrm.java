// Stands in for LiteOrm (com.litesuits.orm), which Maven Central does not serve: a store kept in
// one named SQLite database of the app.
package com.litesuits.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LiteOrm {

    /** Opens the database file, creating it on first use. */
    private final SQLiteOpenHelper mHelper;

    private LiteOrm(Context context, String databaseName) {
        mHelper = new SQLiteOpenHelper(context, databaseName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** A store over the database of that name; each call makes a new store. */
    public static LiteOrm newSingleInstance(Context context, String databaseName) {
        return new LiteOrm(context, databaseName);
    }
}
