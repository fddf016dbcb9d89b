package com.meltenex.bcubecore.managers;

import com.solderix.bkmlog.BKMLog;

/**
 * Creates the registered agents from their class names.
 */
public class BKMFactory {

	/**
	 * @return the class of that name, or null when there is none
	 */
	public static Class<?> getClassFromString(String className) {
		try {
			return Class.forName(className);
		} catch (Exception e) {
			BKMLog.logE("No class " + className);
			return null;
		}
	}

	/**
	 * @return a new instance made by the no-arg constructor, or null
	 */
	public static Object getInstanceOfClass(Class<?> cls) {
		if (cls == null) {
			return null;
		}
		try {
			return cls.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			BKMLog.logE("No instance of " + cls.getName());
			return null;
		}
	}
}
