package cn.alletia.nga.plugin.core.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectHelper {
	public static void invokeStatic(Class clazz, String methodName, Object... args) {
		try {
			// 取方法
			Class[] methodTypes = new Class[args.length];
			int i;
			int j = (args.length);
			for (i = 0; i < j; i++)
				methodTypes[i] = args[i].getClass();
			Method method = clazz.getMethod(methodName, methodTypes);
			// 反射调用
			method.invoke(null, args);
		} catch (NoSuchMethodException e) {

		} catch (InvocationTargetException e) {

		} catch (IllegalAccessException e) {

		}
	}

	public static void invokeMethod(Object obj, String methodName, Object... args) {
		try {
			// 取方法
			Class[] methodTypes = new Class[args.length];
			int i;
			int j = (args.length);
			for (i = 0; i < j; i++)
				methodTypes[i] = args[i].getClass();
			Method method = obj.getClass().getMethod(methodName, methodTypes);
			// 反射调用
			method.invoke(obj, args);
		} catch (NoSuchMethodException e) {

		} catch (InvocationTargetException e) {

		} catch (IllegalAccessException e) {

		}
	}

}
