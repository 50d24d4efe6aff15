// Stand-in for the Easemob chat SDK's TextFormater (com.easemob.util), as MessageAdapter calls
// it: a file size for display: bytes as "512B", then "1.5KB", "2.3MB", "1.1GB" (one decimal).
package com.easemob.util;

import java.util.Locale;

public class TextFormater {

    public static String getDataSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size;
        int unit = -1;
        do {
            value /= 1024;
            unit++;
        } while (value >= 1024 && unit < units.length - 1);
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }
}
