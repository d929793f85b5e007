/*
 * Opens the "nmall_provider.db" file at schema version 6 and creates the six-column stat table
 * that StatDao reads by position.
 */
package cn.alletia.nga.plugin.stat.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StatDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "nmall_provider.db";

    private static final int DB_V = 6;

    private void execSql(SQLiteDatabase db, String sql) {
        db.execSQL(sql);
    }

    public StatDbHelper(Context context) {
        super(context, DB_NAME, null, DB_V);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This column order is the one queryRecords relies on when it reads columns 0 to 5.
        String createTable = "CREATE TABLE IF NOT EXISTS stat(_id integer primary key AUTOINCREMENT,data blob,priority int,insert_time long,extend1 int,extend2 text)";
        execSql(db, createTable);
    }

    /**
     * Empty, so a version change keeps the existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Overriding with an empty body stops SQLiteOpenHelper's default downgrade exception, so a
     * newer file opens at a lower version unchanged.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
