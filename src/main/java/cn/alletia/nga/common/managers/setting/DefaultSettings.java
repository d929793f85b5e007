/*
 * Seeds a SettingStore with fallback values when constructed: three report sampling rates, a
 * window-focus flag, and five splash entries under short keys.
 */
package cn.alletia.nga.common.managers.setting;

/**
 * Default Setting values
 */
public class DefaultSettings extends SettingStore {

    public DefaultSettings() {
        putValue("getad_report_sampling_rate", 1);
        putValue("expad_report_sampling_rate", 1);
        putValue("clkad_report_sampling_rate", 100);
        putValue("require_window_focus", 1);

        //For splash
        putValue("rf", 30000);
        putValue("spl_ltime", 2000);
        putValue("spl_exptime", 5000);
        putValue("spl_conn", 31);
        putValue("spl_maxrn", 100);
    }
}
