package cn.alletia.nga.common.managers.setting;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings read first from what the code set (per placement, then for the whole app), then from
 * DefaultSettings.
 */
public class SettingManager {

    private final SettingStore defaults = new DefaultSettings();
    private final SettingStore devCode = new SettingStore();
    private final Map<String, SettingStore> placements = new HashMap<String, SettingStore>();

    public SettingManager(Context context) {
    }

    public synchronized void setDevCodeSetting(String key, Object value) {
        devCode.putValue(key, value);
    }

    public synchronized void setDevCodeSetting(String key, Object value, String posId) {
        SettingStore store = placements.get(posId);
        if (store == null) {
            store = new SettingStore();
            placements.put(posId, store);
        }
        store.putValue(key, value);
    }

    private synchronized Object get(String key) {
        Object value = devCode.getValue(key);
        return value != null ? value : defaults.getValue(key);
    }

    /**
     * The value as text, or null when nothing is set under key.
     */
    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : String.valueOf(value);
    }

    public int getInteger(String key, int defaultValue) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? defaultValue : Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The value set for the placement, else the app-wide value.
     */
    public synchronized Object getForPlacement(String key, String posId) {
        SettingStore store = placements.get(posId);
        Object value = store == null ? null : store.getValue(key);
        return value != null ? value : get(key);
    }
}
