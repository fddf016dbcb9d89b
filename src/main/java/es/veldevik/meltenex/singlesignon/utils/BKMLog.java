/*
 * Static logging facade that writes tagged lines to the Android log and passes each printed
 * message on to registered listeners. logD, logE and logU take the caller's source file name from
 * the thread stack and go through log. log honours the global printLogs switch and a suppression
 * list of class names before it writes and notifies. logA writes a longer line with thread, method
 * and line number. Listeners live in one shared static list, and every read or change of it
 * synchronizes on the list.
 */
package es.veldevik.meltenex.singlesignon.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Simple wrapper to log
 */
public class BKMLog {
	public interface BKMLogNotificationDelegate {
		void bkmLogPrinted(String logType, String logMessage, HashMap<String, String> logExtraParams);
	}
	private static ArrayList<String> _classForbidArrayList;
	private static ArrayList<BKMLogNotificationDelegate> logNotificationListeners;
	
	/**
	 * Global switch: when false, both log and logA return before writing or notifying any
	 * listener.
	 */
	public static boolean printLogs = true; 
	
	private static void log(String type, String className, String message) {
		
		if(printLogs == false)
			return;
		
		// Suppression compares against the name taken from the source file, so entries must be
		// file names without the ".java" suffix.
		if(_classForbidArrayList != null && className != null && _classForbidArrayList.contains(className) == true) {
			return;
		}
		
		String composedMessage = "[" + className + "][" + message + "]";
		
		// Only the type "ERROR" goes to Log.e; DEBUG and URL both go to Log.d, under tags such as
		// "[URL]".
		if(type.equalsIgnoreCase("ERROR")) {
		    Log.e("[" + type + "]", composedMessage);
		} else {
		    Log.d("[" + type + "]", composedMessage);
		}
		
		// Listeners get the bare message, not the bracketed composed line, plus the caller's name
		// under "className".
		HashMap<String,String> extra = new HashMap<String, String>();
		extra.put("className", className);
		notifyLogType(type,message,extra);
	}
	
	private static String getClassNameForLogCaller() {
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		// Index 4 assumes a fixed call depth. It is one frame deeper than the index 3 used in logA
		// because of this helper frame, so both land on the code that called the public method.
		StackTraceElement element = stack[4];
		String className = "UNKNOWN";
		try {
			// For example, "SSOUtils.java" becomes "SSOUtils". Any failure, such as a frame
			// without a file name, leaves "UNKNOWN".
			className = element.getFileName().replaceAll(".java", "");
		} catch (Exception e) {}
		return className;
	}
	
	private static void notifyLogType(String logType, String logMessage, HashMap<String,String> logExtraParams) {
		if(logNotificationListeners!=null) {
			// Locking the list keeps add and remove from changing it while listeners are being
			// iterated.
			synchronized (logNotificationListeners) {
				for(BKMLogNotificationDelegate listener : logNotificationListeners) {
					listener.bkmLogPrinted(logType, logMessage, logExtraParams);
				}
			}
		}
	}
	
	public static void addClassToForbid(String className) {
		if(_classForbidArrayList == null) {
			_classForbidArrayList = new ArrayList<String>();
		}
		_classForbidArrayList.add(className);
	}
	
	/**
	 * Keeps a reference to the caller's list, so later addClassToForbid calls add to that same
	 * list. Passing null turns suppression off.
	 */
	public static void classWithLogForbidden(ArrayList<String> forbid) {
		_classForbidArrayList = forbid;
	}
	
	public static void logD(String message) {
		String className = getClassNameForLogCaller();
		BKMLog.log("DEBUG", className, message);
	}
	
	public static void logE(String message) {
		String className = getClassNameForLogCaller();
		BKMLog.log("ERROR", className, message);
	}
	
	public static void logU(String message) {
		String className = getClassNameForLogCaller();
		BKMLog.log("URL", className, message);
	}
	
	public static void logA(String message) {
		
		if(printLogs == false)
			return;
		
		try{
			StackTraceElement[] stack = Thread.currentThread().getStackTrace();
			StackTraceElement element = stack[3];
			String functionName = element.getMethodName();
			String className = element.getFileName().replaceAll(".java", "");
			String lineName = String.valueOf(element.getLineNumber());
			String stackName = Thread.currentThread().getName();
			
			
			String composedMessage = "[" + className + "][" + stackName + "][" + functionName + "][" + lineName + "][" + message + "]";			
			Log.d("[ADVANCED]", composedMessage);
			
			HashMap<String,String> extra = new HashMap<String, String>();
			extra.put("className", className);
			extra.put("stackName", stackName);
			extra.put("functionName",functionName );
			extra.put("lineName", lineName);
			notifyLogType("ADVANCED",message,extra);
		}
		catch(Exception e){
			// On any exception the raw message is still logged under a fixed explanatory tag, but
			// no listener is notified.
			Log.d("[ADVANCED] BKMLOG couldn't print advanced description due to an exception occurs.",message);
		}
	}
	
	/**
	 * Synchronized on the class so the lazily created list is made once even with concurrent first
	 * registrations.
	 */
	public static synchronized void addBKMLogNotificationDelegate(BKMLogNotificationDelegate delegate) {
		if(delegate!=null) {
			if(logNotificationListeners == null) logNotificationListeners = new ArrayList<BKMLog.BKMLogNotificationDelegate>();
			synchronized (logNotificationListeners) {
				logNotificationListeners.add(delegate);	
			}
			
		}
	}
	
	public static void removeBKMLogNotificationDelegate(BKMLogNotificationDelegate delegate) {
		if(logNotificationListeners!=null) {
			if(delegate!=null) {
				synchronized (logNotificationListeners) {
					logNotificationListeners.remove(delegate);
				}
			}
		}
	}
	
	private BKMLog() {
		// This utility class is not publicly instantiable
	}
}
