/*
 * Callback through which ad components report each AdEvent to the host.
 */
package cn.alletia.nga.common.adevent;

public interface IAdListener {
    void onAdEvent(AdEvent event);
}
