// Stand-in for the Easemob chat SDK's TextFormater (com.easemob.util), as MessageAdapter calls it:
// a file size for a chat row, e.g. 512B, 1.5KB, 2.0MB, 1.2GB.
package com.easemob.util;

import java.util.Locale;

public class TextFormater {

    public static String getDataSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.1fGB", size / (1024.0 * 1024 * 1024));
    }
}
