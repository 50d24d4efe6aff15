package com.melvinix.securecore.bean;

/**
 * PIN 信息（SKF_GetPINInfo 未实现）
 */
public class PINInfo {
}
