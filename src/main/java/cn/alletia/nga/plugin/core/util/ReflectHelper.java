package cn.alletia.nga.plugin.core.util;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectHelper {
	/**
	 * The public method of that name whose parameters take args: a primitive parameter takes its
	 * wrapper, any other parameter an instance of its type or null.
	 */
	private static Method findMethod(Class clazz, String methodName, Object[] args) throws NoSuchMethodException {
		for (Method method : clazz.getMethods()) {
			Class[] types = method.getParameterTypes();
			boolean match = method.getName().equals(methodName) && types.length == args.length;
			for (int i = 0; match && i < types.length; i++)
				match = args[i] == null ? !types[i].isPrimitive()
						: types[i].isPrimitive() ? Array.get(Array.newInstance(types[i], 1), 0).getClass() == args[i].getClass()
						: types[i].isInstance(args[i]);
			if (match)
				return method;
		}
		throw new NoSuchMethodException(methodName);
	}

	public static void invokeStatic(Class clazz, String methodName, Object... args) {
		try {
			// 取方法
			Method method = findMethod(clazz, methodName, args);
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
			Method method = findMethod(obj.getClass(), methodName, args);
			// 反射调用
			method.invoke(obj, args);
		} catch (NoSuchMethodException e) {

		} catch (InvocationTargetException e) {

		} catch (IllegalAccessException e) {

		}
	}

}
