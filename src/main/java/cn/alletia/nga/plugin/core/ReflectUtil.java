/*
 * Invokes a method by reflection, bypassing access checks. Any failure is logged at debug level
 * and swallowed.
 */
package cn.alletia.nga.plugin.core;

import cn.alletia.nga.plugin.core.util.LogUtil;

import java.lang.reflect.Method;

/**
 * 反射调用的本地封装.
 */
public class ReflectUtil {

    public static void invokeMethod(Class clazz, Object instance, String methodName, Class[] argTypes, Object[] args) {
        try {
            // getDeclaredMethod searches only clazz itself, not its superclasses, so a method that
            // clazz inherits is not found.
            Method m = clazz.getDeclaredMethod(methodName, argTypes);
            m.setAccessible(true);
            m.invoke(instance, args);
        } catch (Exception e) {
            LogUtil.logDebug("BridgeRelect", e, "invokeMethod", "invoke method failed :" + methodName);
        }
    }

}
