package com.melvinix.securecore.bean;

/**
 * 容器类型
 */
public enum ContainerType {
    // 与服务端协同的 SM2 容器
    SM2_COOP
}
