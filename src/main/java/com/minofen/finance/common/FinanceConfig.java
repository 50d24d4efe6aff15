/*
 * Holds process-wide SDK settings in static fields (debug flag, Application and a business info
 * string) that FinanceInitor writes and other code reads, plus a helper that backslash-escapes a
 * string.
 */
package com.minofen.finance.common;

import android.app.Application;

/**
 * This class stores global parameters.
 */
public class FinanceConfig {

    /**
     * Shared static state with no synchronisation; application and businessInfo stay null until
     * their setters run.
     */
    private static boolean debugMode = false;
    private static Application application;
    private static String businessInfo;

    /**
     * Copies str one character at a time, replacing quotes, backslash and the b, f, n, r, t
     * control characters with two-character backslash escapes; for example a'b becomes a\'b. A
     * null str throws NullPointerException at length().
     */
    public static String escapeString(String str) {
        StringBuilder builder = new StringBuilder();
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char ch = str.charAt(i);

            switch (ch) {
                case '\'':
                    builder.append("\\'");
                    continue;
                case '"':
                    builder.append("\\\"");
                    continue;
                case '\\':
                    builder.append("\\\\");
                    continue;
                case '\b':
                    builder.append("\\b");
                    continue;
                case '\f':
                    builder.append("\\f");
                    continue;
                case '\n':
                    builder.append("\\n");
                    continue;
                case '\r':
                    builder.append("\\r");
                    continue;
                case '\t':
                    builder.append("\\t");
                    continue;
            }

            // Any other character, including other control characters and non-ASCII text, is
            // copied unchanged.
            builder.append(ch);
        }
        return builder.toString();
    }

    public static void setApplication(Application application) {
        FinanceConfig.application = application;
    }


    public static void setDebugMode(boolean debugMode) {
        FinanceConfig.debugMode = debugMode;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static Application getApplication() {
        return application;
    }

    public static void setBusinessInfo(String info) {
        businessInfo = info;
    }

    public static String getBusinessInfo() {
        return businessInfo;
    }
}
