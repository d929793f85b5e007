/*
 * Holds two public, reassignable business names: one for bids, one for stats.
 */
package cn.alletia.nga.common.constants;

public class NetConstants {

    public static String bidBizName = "sdk.biz.bid";

    public static String statBizName = "sdk.biz.stat";
}
