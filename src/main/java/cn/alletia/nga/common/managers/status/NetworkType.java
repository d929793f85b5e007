package cn.alletia.nga.common.managers.status;

/**
 * Connection kinds; each but NONE has one flag bit, so a mask of allowed kinds (spl_conn) of 31
 * allows them all.
 */
public enum NetworkType {
    NONE(0),
    WIFI(1),
    NET_2G(2),
    NET_3G(4),
    NET_4G(8),
    UNKNOWN(16);

    private final int flagValue;

    NetworkType(int flagValue) {
        this.flagValue = flagValue;
    }

    public int getFlagValue() {
        return flagValue;
    }
}
