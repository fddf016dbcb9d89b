package com.meltenex.bkmgcmv2;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class BKMLog {

    /**
     * Boolean to enable/disable the BKMLog
     */
    public static boolean printLogs = true;

    private static ArrayList<String> _classForbidArrayList = null;

    private static ArrayList<BKMLogNotificationDelegate> logNotificationListeners = null;


    public interface BKMLogNotificationDelegate {
        void bkmLogPrinted(String logType, String logMessage, HashMap<String, String> logExtraParams);
    }

    /**
     * Prints a log message depending on the log type. Discards forbiden classes
     *
     * @param type         Log type to print
     * @param classCaller  the caller class name
     * @param message      the log message to print
     */
    private static void log(String type, String classCaller, String message) {
        if (printLogs) {
            //Before log it, we need to check that current class if not forbiden
            if (_classForbidArrayList == null || classCaller == null || !_classForbidArrayList.contains(classCaller)) {
                String composedMessage = "[" + classCaller + "]" + "[" + message + "]";
                if (type.equalsIgnoreCase("ERROR")) {
                    Log.e("[" + type + "]", composedMessage);
                } else {
                    Log.d("[" + type + "]", composedMessage);
                }

                //Notify the log extra parameters
                HashMap<String, String> extra = new HashMap<String, String>();
                extra.put("className", classCaller);

                notifyLogType(type, message, extra);
            }
        }
    }


    /**
     * Gets the class who called to the log method from the stack
     *
     * @return the class name
     */
    private static String getClassNameForLogCaller() {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        StackTraceElement stackTraceElement = stackTraceElements[4];
        return stackTraceElement.getFileName().replaceAll(".java", "");
    }


    /**
     * Notify the log type to all listeners
     */
    private static void notifyLogType(String logType, String logMessage, HashMap<String, String> logExtraParams) {
        if (logNotificationListeners != null) {
            synchronized (logNotificationListeners) {
                for (BKMLogNotificationDelegate listener : logNotificationListeners) {
                    listener.bkmLogPrinted(logType, logMessage, logExtraParams);
                }
            }
        }
    }


    /**
     * Adds a class name to the forbiden array to not be printed the log traces.
     *
     * @param className the class name
     */
    public static void addClassToForbid(String className) {
        if (_classForbidArrayList == null) {
            _classForbidArrayList = new ArrayList<String>();
        }
        _classForbidArrayList.add(className);
    }


    /**
     * Sets an array with class names to forbiden the log traces.
     *
     * @param forbid Array of classes to forbide the log traces.
     */
    public static void classWithLogForbidden(ArrayList<String> forbid) {
        _classForbidArrayList = forbid;
    }


    /**
     * Prints a debug log message
     *
     * @param message The log message
     */
    public static void logD(String message) {
        String className = getClassNameForLogCaller();
        log("DEBUG", className, message);
    }


    /**
     * Prints an error log message
     *
     * @param message The log message
     */
    public static void logE(String message) {
        String className = getClassNameForLogCaller();
        log("ERROR", className, message);
    }


    /**
     * Prints a log message of the URL being called
     *
     * @param message The log message
     */
    public static void logU(String message) {
        String className = getClassNameForLogCaller();
        log("URL", className, message);
    }


    /**
     * Prints a advanced debug log message. Including class, function, line where is called.
     *
     * @param message The log message.
     */
    public static void logA(String message) {
        if (printLogs) {
            try {
                StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
                StackTraceElement stackTraceElement = stackTraceElements[3];

                String functionName = stackTraceElement.getMethodName();
                String className = stackTraceElement.getFileName().replaceAll(".java", "");
                String lineName = String.valueOf(stackTraceElement.getLineNumber());
                String stackName = Thread.currentThread().getName();

                String composedMessage = "[" + className + "]" + "[" + stackName + "]" +
                        "[" + functionName + "]" + "[" + lineName + "]" + "[" + message + "]";

                Log.d("[ADVANCED]", composedMessage);

                //Notify the log extra parameters
                HashMap<String, String> extra = new HashMap<String, String>();
                extra.put("className", className);
                extra.put("stackName", stackName);
                extra.put("functionName", functionName);
                extra.put("lineName", lineName);

                notifyLogType("ADVANCED", message, extra);
            } catch (Exception e) {
                Log.d("[ADVANCED] BKMLOG couldn't print advanced description due to an exception occurs.", message);
            }
        }
    }


    /**
     * Adds log notification listener
     */
    public static void addBKMLogNotificationDelegate(BKMLogNotificationDelegate listener) {
        if (listener != null) {
            if (logNotificationListeners == null)
                logNotificationListeners = new ArrayList<BKMLogNotificationDelegate>();
            synchronized (logNotificationListeners) {
                logNotificationListeners.add(listener);
            }
        }
    }


    /**
     * Remove a log notification listener
     */
    public static void removeBKMLogNotificationDelegate(BKMLogNotificationDelegate listener) {
        if (logNotificationListeners != null && listener != null) {
            synchronized (logNotificationListeners) {
                logNotificationListeners.remove(listener);
            }
        }
    }

    private BKMLog()
    {  }
}
