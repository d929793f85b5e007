/*
 * Thin wrapper that fixes every operation to the "stat" table. The constructor opens a writable
 * database through StatDbHelper, creating the table on first open, so construction does disk work
 * and throws if the database cannot be opened.
 */
package cn.alletia.nga.plugin.stat.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class StatDatabase {

    private StatDbHelper helper;

    private SQLiteDatabase db;

    public StatDatabase(Context context) {
        this.helper = new StatDbHelper(context);
        this.db = helper.getWritableDatabase();
    }

    public int deleteRows(String where, String[] whereArgs) {
        return db.delete("stat", where, whereArgs);
    }

    public long insertRow(ContentValues values) {
        return db.insert("stat", null, values);
    }

    public Cursor queryRows(String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return db.query("stat", columns, selection, selectionArgs, null, null, orderBy);
    }
}
