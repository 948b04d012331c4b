/*
 * Records timed periods in a SQLite table and queries them by tag or by start time, through a
 * StatDatabaseHelper created on first use. insertPeriod fills only TIME, BEGIN_TIME and TAG, so
 * VERSION, WLAN and PHONE read back as null for the rows it adds. Each method catches and logs
 * database failures: an insert is dropped and a query returns an empty list.
 */
package com.obsalin.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.obsalin.entity.PeriodTable;
import com.obsalin.di.Inject;
import com.obsalin.stat.StatTimer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StatRepository {

    public static final String TAG = "STAT";
    /**
     * Passed to the helper; a higher value calls onUpgrade, which changes nothing.
     */
    public static final int DB_VERSION = 1;

    @Inject
    private Context context;

    private SQLiteOpenHelper dbHelper;

    private SQLiteOpenHelper getDbHelper() {
        if (dbHelper != null) {
            return dbHelper;
        }
        // TAG doubles as the database file name.
        dbHelper = new StatDatabaseHelper(this, context, TAG, null, DB_VERSION);
        return dbHelper;
    }

    /**
     * Use this constructor when nothing injects the Context.
     */
    public StatRepository(Context context) {
        this.context = context;
    }

    public StatRepository() {

    }

    public void insertPeriod(StatTimer timer) {
        try {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("TIME", timer.getElapsed());
            values.put("BEGIN_TIME", timer.getStartTime());
            values.put("TAG", timer.getName());

            db.insert("PERIOD_TABLE", null, values);

        } catch (Exception ex) {
            Log.e(TAG, "SQL FAIL", ex);
        }

    }

    /**
     * Matches the tag exactly, with the value bound as a parameter. PeriodTable.columns must
     * include every column readPeriods reads.
     */
    public List<PeriodTable> queryByTag(String tag) {
        List<PeriodTable> periods = new ArrayList<PeriodTable>();
        try {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            String where = "TAG=?";
            String[] params = new String[]{tag};
            Cursor cursor = db.query("PERIOD_TABLE", PeriodTable.columns, where, params, null, null, null);
            periods = readPeriods(cursor);
            cursor.close();
        } catch (Exception ex) {
            Log.e(TAG, "SQL FAIL", ex);

        }
        return periods;
    }

    public List<PeriodTable> queryFromDate(Date date) {
        return queryFromTime(date.getTime());
    }

    /**
     * Inclusive lower bound in epoch milliseconds: with rows starting at 1000 and 2000,
     * queryFromTime(1000) returns both.
     */
    public List<PeriodTable> queryFromTime(long time) {
        List<PeriodTable> periods = new ArrayList<PeriodTable>();

        try {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            String where = "BEGIN_TIME>=?";
            String[] params = new String[]{Long.toString(time)};
            Cursor cursor = db.query("PERIOD_TABLE", PeriodTable.columns, where, params, null, null, null);
            periods = readPeriods(cursor);
            cursor.close();

        } catch (Exception ex) {
            Log.e(TAG, "SQL FAIL", ex);

        }

        return periods;
    }

    /**
     * Advances once per row for getCount rows, so the cursor must start before the first row, as a
     * fresh query cursor does.
     */
    private List<PeriodTable> readPeriods(Cursor cursor) {
        List<PeriodTable> periods = new ArrayList<PeriodTable>();
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToNext();
            PeriodTable period = new PeriodTable();
            period.setId(cursor.getInt(cursor.getColumnIndex("ID")));
            period.setTag(cursor.getString(cursor.getColumnIndex("TAG")));
            period.setTime(cursor.getLong(cursor.getColumnIndex("TIME")));
            period.setBeginTime(cursor.getLong(cursor.getColumnIndex("BEGIN_TIME")));
            period.setVersion(cursor.getString(cursor.getColumnIndex("VERSION")));
            // The PHONE column fills model and the WLAN column fills ssid.
            period.setModel(cursor.getString(cursor.getColumnIndex("PHONE")));
            period.setSsid(cursor.getString(cursor.getColumnIndex("WLAN")));
            periods.add(period);
        }
        return periods;
    }


}
