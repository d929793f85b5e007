/*
 * Holds a network code and its label; getNetworkType gives "unknown" when no label was set, so
 * callers never see null.
 */
package cn.alletia.nga.plugin.core.model;

public class NetworkType {
    private String networkType;

    private int networkCode;

    public String getNetworkType() {
        return networkType == null ? "unknown" : networkType;
    }

    public void setNetworkCode(int code) {
        networkCode = code;
    }

    public void setNetworkType(String type) {
        networkType = type;
    }
}
