package com.melvinix.securecore.utils;

import java.io.File;

/**
 * 文件操作
 */
public class fileService {

    /**
     * 删除目录及其下所有文件
     */
    public static boolean deleteDir(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() ? !deleteDir(file.getPath()) : !file.delete()) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
}
