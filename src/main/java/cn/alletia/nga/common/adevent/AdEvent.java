package cn.alletia.nga.common.adevent;

/**
 * Ad Event Listener;related to adview state
 */
public class AdEvent {

    /**
     * no ad while request
     */
    public static final int NO_AD = 1;
    /**
     * request success and ad received
     */
    public static final int RECEIVE = 2;
    /**
     * ad presented to sight
     */
    public static final int EXPOSURE = 3;

    /**
     * ad opened;content view displayed
     */
    public static final int OPENED = 4;

    /**
     * ad closed;contents view closed
     */
    public static final int CLOSED = 5;

    /**
     * ad clicked
     */
    public static final int CLICKED = 6;

    /**
     * left application
     */
    public static final int LEFT_APPLICATION = 7;

    /**
     * splash dismissed
     */
    public static final int DISMISS = 9;

    /**
     * resource download failure
     */
    public static final int RESOURCE_FAIL = 8;


    /**
     * Holds one of the constants above, but the constructors accept any int and do no range check.
     */
    private final int type;

    private final Object[] paras;

    public AdEvent(int type) {

        this(type, null);

    }

    public AdEvent(int type, Object[] paras) {

        this.type = type;

        this.paras = paras;

    }

    /**
     * Never returns null: an event built without parameters gives a fresh empty array. A supplied
     * array is returned as is, not copied.
     */
    public Object[] getParas() {
        return paras == null ? new Object[0] : paras;
    }

    public int getType() {
        return type;
    }
}
