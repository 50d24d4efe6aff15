/*
 * Describes one local image folder: its name, cover image, image count and the list of image
 * entries in it. The count is a String kept apart from the list, and the class does no scanning of
 * its own.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;
import java.util.List;

public class LocalImageObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private String folderName;//成员变量名称一定要和json字段一样多的字段
    private String folderImg;
    /**
     * Stored text, not the list size; nothing keeps it equal to folderList.size(), so the two can
     * differ if only one is updated.
     */
    private String folderNum;
    private List<LocalImageTwoObject> folderList;//本地图片 实体类

    public String getFolderNum() {
        return folderNum;
    }
    public void setFolderNum(String folderNum) {
        this.folderNum = folderNum;
    }
    public String getFolderName() {
        return folderName;
    }
    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }
    public String getFolderImg() {
        return folderImg;
    }
    public void setFolderImg(String folderImg) {
        this.folderImg = folderImg;
    }
    /**
     * Returns the stored list reference, null until setFolderList runs.
     */
    public List<LocalImageTwoObject> getFolderList() {
        return folderList;
    }
    public void setFolderList(List<LocalImageTwoObject> folderList) {
        this.folderList = folderList;
    }
    public static long getSerialversionuid() {
        return serialVersionUID;
    }


}
