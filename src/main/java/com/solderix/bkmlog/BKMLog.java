package com.solderix.bkmlog;

import android.util.Log;

import java.util.ArrayList;

/**
 * Holds all the reference to the logs of the framework
 * If the Boolean printLogs is set to true all the logs of given type are
 * logged using the Log class.
 * 
 * User must take in care:
 * - printLogs could be set to false so that the logs are not printed in the
 *   delivered versions of the apps
 * - it is a good practice to hold the maximum possible references of the framework and
 *   app logs in order to reduce development time and maintenance.
 * - BIKO logging uses android.util.log so you could eventually mix logging with external
 *   classes not using BKMLog. Anyway we highly recommend to avoid it
 * 
 * @category Log
 * @ingroup BKMLog
 */

public class BKMLog {

	/*
	 * When false, nothing is logged.
	 */
	public static boolean printLogs = true;

	private static ArrayList<String> _classForbidArrayList = null;

	private BKMLog() {

	}

	/**
	 * Base for logging messages. It has an extra condition in order to avoid
	 * class logging based on the classForbidArray. If this array is null or the
	 * class name is unknown then the class could be logged.
	 **/

	private static void log(String type, String className, String message) {
		if (printLogs) {
			if (
			_classForbidArrayList == null
					|| className == null
					|| !_classForbidArrayList.contains(className)) {
				String composedMessage = "[" + className + "][" + message
						+ "]";
				if (type.equalsIgnoreCase("ERROR")) {
					Log.e("[" + type + "]", composedMessage);
				} else {
					Log.d("[" + type + "]", composedMessage);
				}
			}
		}
	};

	/* Returns the name of the class that is calling the logD / logE method */
	private static String getClassNameForLogCaller() {
		StackTraceElement stackTraceElement = Thread.currentThread()
				.getStackTrace()[4];
		return stackTraceElement.getFileName().replaceAll(".java",
				"");
	}

	/**
	 * Adds a class to the ClassForbid array and then this class won't be logged
	 * 
	 * @param className
	 *            Class to ba added to forbidden array
	 **/
	public static void addClassToForbid(String className) {
		if (_classForbidArrayList == null) {
			_classForbidArrayList = new ArrayList<String>();
		}
		_classForbidArrayList.add(className);
	}

	/**
	 * Establishes the class banlist with an external array
	 * 
	 * @param classForbid
	 *            A list of classes that wont be loggued
	 **/
	public static void classWithLogForbidden(ArrayList<String> classForbid) {
		_classForbidArrayList = classForbid;
	}

	/* Log with DEBUG level */
	public static void logD(String message) {
		String className = getClassNameForLogCaller();
		log("DEBUG", className, message);
	};

	/* Log with ERROR level */
	public static void logE(String message) {
		String className = getClassNameForLogCaller();
		log("ERROR", className, message);
	};

	public static void logA(String message) {

		if (printLogs) {
			try {
				// Get the current StackTraceElement;
				StackTraceElement stackTraceElement = Thread.currentThread()
						.getStackTrace()[3];

				String functionName = stackTraceElement.getMethodName();
				String className = stackTraceElement.getFileName().replaceAll(
						".java", "");
				String lineName = String
						.valueOf(stackTraceElement.getLineNumber());
				String stackName = Thread.currentThread().getName();

				String composedMessaged = "[" + className + "][" + stackName
						+ "][" + functionName + "][" + lineName + "][" + message
						+ "]";

				Log.d("[ADVANCED]", composedMessaged);
			} catch (Exception e) {
				Log.d(
						"[ADVANCED] BKMLOG couldn't print advanced description due to an exception occurs.",
						message);
			}
		}
	};
}
