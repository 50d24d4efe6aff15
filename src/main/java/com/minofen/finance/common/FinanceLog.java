/*
 * Writes Android log lines under the tag "FinanceSdk", gated by a static enabled flag that
 * FinanceInitor sets from the debug setting. Each public log method captures the current stack,
 * takes the frame of its direct caller, and prefixes the message with that caller's class, method
 * and line.
 */
package com.minofen.finance.common;

import android.util.Log;

/**
 * Sdk log class
 */
public class FinanceLog {

    private static boolean enabled = false;
    private static String TAG = "FinanceSdk";

    /**
     * set enable log
     *
     * @param enable enable
     */
    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * is enable log
     *
     * @return isEnableLog
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * log info
     *
     * @param message message
     */
    public static void logInfo(String message) {
        // Returning early skips the stack capture when logging is off.
        if (!isEnabled()) {
            return;
        }
        // The Throwable must be created inside the public log method itself: frame 0 of its trace
        // is then this method and frame 1 its caller, which getCallerInfo relies on.
        Throwable ex = new Throwable();
        StackTraceElement[] stackTraceElements = ex.getStackTrace();
        CallerInfo callerInfo = getCallerInfo(stackTraceElements);
        String logMessage = formatMessage(callerInfo, message);
        Log.i(TAG, logMessage);
    }


    /**
     * get caller info
     *
     * @param elements StackTraceElement[]
     * @return CallerInfo
     */
    private static CallerInfo getCallerInfo(StackTraceElement[] elements) {
        CallerInfo callerInfo = new CallerInfo();
        // Index 1 assumes exactly one log method sits between the caller and the Throwable;
        // wrapping these methods in another helper would make it point at the wrapper instead of
        // the real caller.
        String callerClassName = elements[1].getClassName();

        // Outer class name, without any inner class suffix
        callerInfo.className = callerClassName.split("\\$")[0];
        callerInfo.methodName = elements[1].getMethodName();
        callerInfo.lineNumber = elements[1].getLineNumber();

        return callerInfo;
    }

    /**
     * Produces, for example, "[com.x.Foo:onClick:42]hello", with no space before the message; the
     * line number can be negative when the runtime has none.
     */
    private static String formatMessage(CallerInfo callerInfo, String message) {
        StringBuffer sb = new StringBuffer();
        sb.append("[").append(callerInfo.className).append(":")
                .append(callerInfo.methodName).append(":")
                .append(callerInfo.lineNumber).append("]").append(message);
        return sb.toString();
    }

    /**
     * log error
     *
     * @param message message
     */
    public static void logError(String message) {
        if (!isEnabled()) {
            return;
        }
        Throwable ex = new Throwable();
        StackTraceElement[] stackTraceElements = ex.getStackTrace();
        CallerInfo callerInfo = getCallerInfo(stackTraceElements);
        String logMessage = formatMessage(callerInfo, message);

        Log.e(TAG, logMessage);
    }

    /**
     * log verbose
     *
     * @param message message
     */
    public static void logVerbose(String message) {
        if (!isEnabled()) {
            return;
        }
        Throwable ex = new Throwable();
        StackTraceElement[] stackTraceElements = ex.getStackTrace();
        CallerInfo callerInfo = getCallerInfo(stackTraceElements);
        String logMessage = formatMessage(callerInfo, message);

        Log.v(TAG, logMessage);
    }


    /**
     * Plain holder filled by getCallerInfo and read only by formatMessage.
     */
    private static class CallerInfo {

        public String className;
        public String methodName;
        public int lineNumber;
    }
}
