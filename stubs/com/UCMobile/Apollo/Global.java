/*
 * Stand-in for the Apollo video player library's Global settings (the real library is a native
 * player that cannot be had here): only the folder of the player's native libraries.
 */
package com.UCMobile.Apollo;

public class Global {
    public static String gApolloSoPath;
}
