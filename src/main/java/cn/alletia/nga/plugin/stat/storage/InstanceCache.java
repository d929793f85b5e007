/*
 * Keeps one lazily built instance per class, keyed by the class hash code joined with its simple
 * name. It calls the no-arg constructor through reflection with setAccessible(true), so private
 * constructors work. A failure is logged and returns null without caching, so the next call tries
 * again. The method is synchronized, so concurrent first calls build only one instance.
 */
package cn.alletia.nga.plugin.stat.storage;

import cn.alletia.nga.common.util.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * 全局统计插件实例工具类
 **/
public class InstanceCache {

    private static Map instances = new HashMap();

    public synchronized static Object getOrCreate(Class clazz) {
        Object instance = instances.get(clazz.hashCode() + clazz.getSimpleName());
        if (instance == null) {
            try {
                Constructor constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
                instances.put(clazz.hashCode() + clazz.getSimpleName(), instance);
            } catch (InstantiationException e) {
                Logger.w(e.toString());
            } catch (IllegalAccessException e) {
                Logger.w(e.toString());
            } catch (IllegalArgumentException e) {
                Logger.w(e.toString());
            } catch (NoSuchMethodException e) {
                Logger.w(e.toString());
            } catch (InvocationTargetException e) {
                Logger.w(e.toString());
            }
        }
        return instance;
    }

}
