/*
 * Plain holder of public fields for one video; not Serializable and has no accessors.
 */
package com.welreno.slzb.dataobject;

/**
 * 视频实体类
 */
public class VideoEntity {
    public int ID;
    public String title;
    public int size;
    public int duration;
    public String filePath;
}
