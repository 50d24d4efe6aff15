/*
 * Holds a device identifier string through plain accessors.
 */
package com.melvinix.securecore.bean;

/**
 * 设备信息
 */
public class DeviceInfo {
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
