package com.melvinix.securecore.interfaces;

/**
 * MAC 句柄（SKF_MacInit 返回，未实现）
 */
public interface IMac {
}
