/*
 * Reads every priority-1 stat row, parses each stored JSON event into one array, and sends that
 * array with the app id through Delegate.exec. The callback deletes exactly the rows that were
 * sent, and only when both the HTTP status and the body's state code are 200. Nothing is sent when
 * there are no rows.
 */
package cn.alletia.nga.plugin.statistics.report.core;

import android.content.Context;

import cn.alletia.nga.common.Delegate;
import cn.alletia.nga.common.constants.NetConstants;
import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.common.util.Logger;
import cn.alletia.nga.plugin.stat.common.StatRecord;
import cn.alletia.nga.plugin.stat.db.StatDao;
import cn.alletia.nga.plugin.stat.storage.InstanceCache;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uploads the stat records stored so far to sdk.biz.stat and deletes them once the server took
 * them; records of a failed upload stay for the next start.
 */
public class StatService {

    public static void startStat(Context context) {
        final StatDao dao = (StatDao) InstanceCache.getOrCreate(StatDao.class);
        List records = dao.queryByPriority(1);
        if (records.isEmpty()) {
            return;
        }
        JSONArray events = new JSONArray();
        StringBuilder ids = new StringBuilder("(");
        try {
            for (Object o : records) {
                StatRecord record = (StatRecord) o;
                events.put(new JSONObject(new String(record.data, "UTF-8")));
                // Builds an id list such as "(3,7,9)"; a comma is added only once the builder
                // holds more than the opening parenthesis.
                ids.append(ids.length() > 1 ? "," : "").append(record.id);
            }
            JSONObject params = new JSONObject();
            params.put("appId", SdkManager.getInstance().getAppId());
            params.put("statType", "event");
            params.put("events", events);
            // The ids are fixed before sending, so rows stored while the upload runs are not
            // deleted with it.
            final String sentIds = ids.append(')').toString();
            Delegate.exec(NetConstants.statBizName, params, new Delegate.Callback() {
                @Override
                public void onException(Exception e) {
                    Logger.e("stat upload failed", e);
                }

                @Override
                public void onReturn(Object[] result) {
                    // result[0] is read as the body text and result[1] as the status; a non-200
                    // status or a rejected answer keeps the rows.
                    if (Integer.valueOf(200).equals(result[1]) && isAccepted((String) result[0])) {
                        dao.deleteByIds(sentIds);
                    }
                }
            });
        } catch (Exception e) {
            Logger.e("stat upload failed", e);
        }
    }

    private static boolean isAccepted(String body) {
        try {
            return new JSONObject(body).getJSONObject("state").optInt("code") == 200;
        } catch (Exception e) {
            return false;
        }
    }
}
