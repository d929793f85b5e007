/*
 * Empty class that declares no fields or methods.
 */
package cn.alletia.nga.plugin.video;

class Placeholder
{
}
