package com.welreno.slzb.live.view.seekbar;

public interface TickType {
    int NONE = 0;//不显示刻度
    int REC = 1;//矩形刻度
    int OVAL = 2;//圆形刻度
}
