package cn.alletia.nga.common.managers.setting;

import cn.alletia.nga.common.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * setting storage object
 *
 * @see DefaultSettings
 */
public class SettingStore {
    private JSONObject values = new JSONObject();

    /**
     * get value of specific key,return null while no given key
     */
    final Object getValue(String key) {
        // Returns null for an unknown key.
        return values.opt(key);
    }

    /**
     * put value into store
     */
    final void putValue(String key, Object value) {
        try {
            // putOpt stores nothing when the key or the value is null. Non-finite numbers throw,
            // and that value is only logged and dropped.
            values.putOpt(key, value);
        } catch (JSONException e) {
            Logger.e("Exception while update setting", e);
        }
    }

    @Override
    public String toString() {
        return "SDKSetting[" + values.toString() + "]";
    }

}
