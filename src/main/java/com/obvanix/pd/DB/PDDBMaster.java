/*
 * Stores the accounts that have logged in on this device in one SQLite table, one row per account
 * name. login marks its account as the only current one and stamps it with the time, logout clears
 * that mark on all rows, and getAccList reads the rows back newest first.
 */
package com.obvanix.pd.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class PDDBMaster extends SQLiteOpenHelper {

    private static final String TABLE = "accounts";

    PDDBMaster(Context context) {
        // Database file pdsdk.db at schema version 1; onUpgrade is empty, so raising the version
        // alters no tables.
        super(context, "pdsdk.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (acc TEXT PRIMARY KEY, token TEXT, userid TEXT, category TEXT,"
                + " type TEXT, state INTEGER, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<PdAccBean> getAccList(int n) {
        List<PdAccBean> list = new ArrayList<>();
        // Sorted by login time, with ties broken by rowid; n becomes the LIMIT, so 3 returns at
        // most three rows, and in SQLite a negative limit returns all rows.
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"acc", "token", "userid", "type", "state"},
                null, null, null, null, "time DESC, rowid DESC", String.valueOf(n))) {
            while (c.moveToNext()) {
                list.add(new PdAccBean(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getInt(4)));
            }
        }
        return list;
    }

    public void delete(PdAccBean bean) {
        getWritableDatabase().delete(TABLE, "acc = ?", new String[]{bean.getmAcc()});
    }

    void login(String acc, String token, String userid, String category, String type) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("state", 0);
        // Clears state on every row before writing, so after this call only the logged-in row has
        // state 1.
        db.update(TABLE, values, null, null);
        values.put("acc", acc);
        values.put("token", token);
        values.put("userid", userid);
        values.put("category", category);
        values.put("type", type);
        values.put("state", 1);
        values.put("time", System.currentTimeMillis());
        // REPLACE deletes an existing row with the same acc and inserts the new one, so a repeat
        // login of "a" overwrites its token and time instead of adding a second row.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    void logout() {
        ContentValues values = new ContentValues();
        values.put("state", 0);
        getWritableDatabase().update(TABLE, values, null, null);
    }
}
