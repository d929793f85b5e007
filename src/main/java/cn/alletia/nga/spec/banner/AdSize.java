/*
 * An empty banner ad size class, with no fields or methods.
 */
package cn.alletia.nga.spec.banner;

public class AdSize {
}
