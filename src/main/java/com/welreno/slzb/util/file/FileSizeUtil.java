/*
 * Measures how many bytes a file or a whole directory tree takes, and turns a byte count into
 * short text with two decimals and a unit. getCacheSize chains the two for a path.
 */
package com.welreno.slzb.util.file;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件与目录大小
 */
public class FileSizeUtil {

    /** 文件或目录（递归）的字节数 */
    public static long FileSizes(File file) {
        // A null or missing file counts as 0, so a cache path that does not exist yet shows as
        // 0.00B.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles can return null, for example when the directory cannot be read, and that
        // directory then adds nothing.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += FileSizes(child);
            }
        }
        return size;
    }

    /** 字节数显示为 B、KB、MB、GB，如 1536 得到 "1.50KB" */
    public static String getFormatSize(double size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Each unit applies below the next power of 1024. For example, 5000000 is under
        // 1073741824, so it is shown as 5000000 / 1048576 = 4.77MB.
        if (size < 1024) {
            return df.format(size) + "B";
        } else if (size < 1048576) {
            return df.format(size / 1024) + "KB";
        } else if (size < 1073741824) {
            return df.format(size / 1048576) + "MB";
        }
        return df.format(size / 1073741824) + "GB";
    }

    /** 目录的大小（已格式化） */
    public static String getCacheSize(String path) {
        return getFormatSize(FileSizes(new File(path)));
    }
}
