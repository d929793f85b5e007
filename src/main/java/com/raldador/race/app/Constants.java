/*
 * Holds the ad SDK application id and video ad placement id.
 */
package com.raldador.race.app;

public class Constants {
    public final static String APP_ID = "YOUR_APP_ID";
    public static final String videoPosId = "YOUR_VIDEO_POS_ID";
}
