/*
 * Plain holder for a container file's name, size, read rights and write rights, and the parameter
 * type of SKF_GetFileInfo on ILocalContainer. The int fields stay 0 and the name stays null until
 * set.
 */
package com.melvinix.securecore.bean;

/**
 * 容器文件属性
 */
public class FileAttribute {
    private String fileName;
    private int fileSize;
    private int readRights;
    private int writeRights;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getReadRights() {
        return readRights;
    }

    public void setReadRights(int readRights) {
        this.readRights = readRights;
    }

    public int getWriteRights() {
        return writeRights;
    }

    public void setWriteRights(int writeRights) {
        this.writeRights = writeRights;
    }
}
