/*
 * Writes debug and warning lines to the Android log, joining the message parts with single spaces.
 */
package cn.alletia.nga.plugin.core.util;

import android.util.Log;

import cn.alletia.nga.common.util.StringUtil;

public class LogUtil {

    public static void logDebug(String tag, Throwable ex, String... messages) {
        // The exception message goes directly before the joined parts, with no separator; ex must
        // not be null.
        Log.d(tag, ex.getMessage() + StringUtil.join(" ", messages));
    }

    public static void logDebug(String tag, String... messages) {
        Log.d(tag, StringUtil.join(" ", messages));
    }

    public static void logWarn(String tag, String... messages) {
        Log.w(tag, StringUtil.join(" ", messages));
    }
}
