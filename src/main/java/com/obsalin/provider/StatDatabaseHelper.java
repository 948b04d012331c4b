/*
 * SQLiteOpenHelper for the stat database. On first open it creates PERIOD_TABLE with an
 * autoincrement ID and columns for tag, elapsed time, start time, version, WLAN and phone.
 */
package com.obsalin.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class StatDatabaseHelper extends SQLiteOpenHelper {
    final StatRepository repository;

    StatDatabaseHelper(StatRepository statRepository, Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
        this.repository = statRepository;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE PERIOD_TABLE(ID INTEGER PRIMARY KEY AUTOINCREMENT, TAG TEXT, TIME LONG, BEGIN_TIME LONG, VERSION VARCHAR(20), WLAN VARCHAR(20), PHONE VARCHAR(20));";
        db.execSQL(sql);
        Log.d("STAT","execute sql: "+sql);
    }

    /**
     * Does nothing, so raising the version leaves the existing table and rows unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}
