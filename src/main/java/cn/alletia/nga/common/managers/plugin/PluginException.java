/*
 * Checked exception that carries a message and, optionally, a cause; PluginManager throws it when
 * it cannot get a factory.
 */
package cn.alletia.nga.common.managers.plugin;

/**
 * 用于区分加载插件时出现的问题
 *
 */
public class PluginException extends Exception {
    public PluginException(String msg) {
        super(msg);
    }

    public PluginException(String msg, Throwable tr) {
        super(msg, tr);
    }
}
