/*
 * Reads and writes StatRecord rows in the "stat" table through StatDatabase. Each method catches
 * its own failures and returns 0, -1 or an empty or partial list instead of throwing. The
 * constructor is private and takes no arguments, the shape that InstanceCache.getOrCreate can
 * build.
 */
package cn.alletia.nga.plugin.stat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.common.util.Logger;
import cn.alletia.nga.plugin.stat.common.StatRecord;
import cn.alletia.nga.plugin.stat.common.StatDbProvider;
import cn.alletia.nga.plugin.stat.storage.StatDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 埋点数据{@link StatRecord}表操作数据库类
 **/
public class StatDao {

    private StatDatabase statDb;

    private Context appContext;

    private StatDao() {
        this.appContext = SdkManager.getInstance().getAppContext();
        this.statDb = StatDbProvider.getInstance().getDatabase();
    }

    /**
     * Deletes rows whose insert time is strictly earlier than the given value, for example 1000
     * builds "insert_time<1000", and returns how many rows were removed, or 0 on failure.
     */
    public int deleteBefore(long timestamp) {
        int delResult = 0;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("insert_time").append('<').append(timestamp);
            delResult = statDb.deleteRows(builder.toString(), null);
            Logger.d("Stat# result: %d" + delResult);
        } catch (Exception e) {
            Logger.e(e.toString());
            delResult = 0;
        }
        return delResult;
    }

    /**
     * ids is placed directly after "_id in ", so it must be a parenthesized list such as
     * "(3,5,9)"; any other shape makes the query fail and the method returns 0.
     */
    public int deleteByIds(String ids) {
        int delResult = 0;
        try {
            delResult = statDb.deleteRows("_id in " + ids, null);
            Logger.d("Stat# result: %d" + delResult);
        } catch (Exception e) {
            Logger.e(e.toString());
            delResult = 0;
        }
        return delResult;
    }

    /**
     * Returns the new row id, or -1 if the insert throws or runs out of memory;
     * SQLiteDatabase.insert also returns -1 when it fails.
     */
    public long insert(StatRecord statRecord) {
        try {
            ContentValues values = new ContentValues();
            values.put("data", statRecord.data);
            values.put("priority", statRecord.priority);
            values.put("insert_time", statRecord.insertTime);
            values.put("extend1", statRecord.extend1);
            values.put("extend2", statRecord.extend2);
            long opResult = statDb.insertRow(values);
            Logger.d("Stat# result: %s" + opResult);
            return opResult;
        } catch (Exception e) {
            Logger.e(e.toString());
        } catch (OutOfMemoryError error) {
            Logger.e(error.toString());
        }
        return -1;
    }

    public List queryByPriority(int priority) {
        // priority 1 reads every record without a filter
        if (priority == 1) {
            return queryRecords(null, null);
        } else {
            return queryRecords("priority=?", new String[]{String.valueOf(priority)});
        }
    }

    /**
     * A null selection reads every row. The result is built by adding rows as the cursor advances,
     * so an exception midway returns the rows read so far.
     */
    public List queryRecords(String selection, String[] selectionArgs) {
        Cursor cursor = null;
        List statRecordList = new ArrayList();
        try {
            cursor = statDb.queryRows(null, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // With null columns, the cursor uses the table's column order from
                    // StatDbHelper: _id, data, priority, insert_time, extend1, extend2. Indices 0
                    // to 5 depend on that order.
                    int id = cursor.getInt(0);
                    byte[] data = cursor.getBlob(1);
                    int priority = cursor.getInt(2);
                    long insertTime = cursor.getLong(3);
                    int extend1 = cursor.getInt(4);
                    String extend2 = cursor.getString(5);
                    statRecordList.add(new StatRecord(id, data, priority, insertTime, extend1, extend2));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        } finally {
            // Closed in finally so the cursor is released on both success and exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return statRecordList;
    }
}
