/*
 * Declares an empty listener type for grid app-wall ads, with no callbacks.
 */
package cn.alletia.nga.spec.appwall;

public interface GridAppWallAdListener {
}
