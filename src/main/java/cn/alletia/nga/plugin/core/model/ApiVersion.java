/*
 * Reports a fixed API version number, 1.
 */
package cn.alletia.nga.plugin.core.model;

public class ApiVersion {
	public static int getVersion() {
		return 1;
	}
}
