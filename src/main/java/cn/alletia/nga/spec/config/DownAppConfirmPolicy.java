/*
 * An empty configuration class, with no fields or methods.
 */
package cn.alletia.nga.spec.config;

public class DownAppConfirmPolicy {
}
