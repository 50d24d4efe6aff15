package com.melvinix.securecore.interfaces;

/**
 * 密钥协商句柄（SKF_GenerateAgreementDataWithECC 返回，未实现）
 */
public interface ILocalAgreement {
}
