/*
 * Holds one process-wide provider that opens the stat database lazily on the SDK's app context. It
 * also turns an event's fields into a JSON row and stores it through the cached StatDao.
 */
package cn.alletia.nga.plugin.stat.common;

import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.common.util.Logger;
import cn.alletia.nga.plugin.stat.db.StatDao;
import cn.alletia.nga.plugin.stat.storage.InstanceCache;
import cn.alletia.nga.plugin.stat.storage.StatDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stat database of the SDK's app context, and the events saved into it.
 */
public class StatDbProvider {

    private static final StatDbProvider instance = new StatDbProvider();

    private StatDatabase database;

    public static StatDbProvider getInstance() {
        return instance;
    }

    /**
     * Synchronized so that concurrent first calls create only one StatDatabase, built on whatever
     * app context SdkManager holds at that first call.
     */
    public synchronized StatDatabase getDatabase() {
        if (database == null) {
            database = new StatDatabase(SdkManager.getInstance().getAppContext());
        }
        return database;
    }

    /**
     * Stores one event; returns its row id, or -1 when it could not be stored.
     */
    public long saveEvent(String type, String did, String sid, String mac, String date) {
        try {
            JSONObject event = new JSONObject();
            event.put("type", type);
            event.put("did", did);
            event.put("sid", sid);
            event.put("mac", mac);
            event.put("date", date);
            StatDao dao = (StatDao) InstanceCache.getOrCreate(StatDao.class);
            // Each row gets id 0, priority 1 (the priority StatService.startStat queries for
            // upload), the current time, and the event type in extend2.
            return dao.insert(new StatRecord(0, event.toString().getBytes("UTF-8"), 1, System.currentTimeMillis(), 0, type));
        } catch (Exception e) {
            Logger.e("save stat event failed", e);
            return -1;
        }
    }
}
