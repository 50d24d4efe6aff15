package com.melvinix.securecore.utils;

import com.melvinix.securecore.bean.ECCPublicKeyBlob;
import com.melvinix.securecore.bean.ECCSignatureBlob;
import com.melvinix.securecore.bean.FileAttribute;
import com.melvinix.securecore.bean.PKI_DATA;
import com.melvinix.securecore.bean.ResultCode;
import com.melvinix.securecore.exception.SecureCoreException;
import com.melvinix.securecore.interfaces.OriginInterfaces.SM2;
import com.melvinix.securecore.interfaces.interfaceimp.ILocalContainerimp;

import java.io.IOException;
import java.math.BigInteger;

/**
 * 密钥格式转换与容器密钥文件读取
 */
public class KeyFormatUtils {

    /**
     * @param publicKey 04|X|Y 或 X|Y 的十六进制串
     */
    public ECCPublicKeyBlob setXandY(String publicKey) {
        String xy = publicKey.length() == 130 ? publicKey.substring(2) : publicKey;
        ECCPublicKeyBlob blob = new ECCPublicKeyBlob();
        blob.setXCoordinate(HextoString.string2bytes(xy.substring(0, xy.length() / 2)));
        blob.setYCoordinate(HextoString.string2bytes(xy.substring(xy.length() / 2)));
        return blob;
    }

    /**
     * @return 本地签名私钥分量 d1（64 个十六进制字符），读自文件 LocalPrivateKey
     */
    public String getSignPriKey(ILocalContainerimp container) throws SecureCoreException {
        byte[] key = readWholeFile(container, "LocalPrivateKey");
        return HextoString.bytes2string(org.bouncycastle.util.BigIntegers.asUnsignedByteArray(32, new BigInteger(1, key)));
    }

    /**
     * @return 协同签名公钥 04|X|Y，读自文件 ServerPubkey
     */
    public String getSignPubKey(ILocalContainerimp container) throws SecureCoreException {
        return HextoString.bytes2string(container.SKF_ReadFile("", "ServerPubkey", 0, 65));
    }

    /**
     * 用公钥验证对杂凑值 hash 的签名
     */
    public ResultCode SKF_ECCVerify(ECCPublicKeyBlob publicKey, byte[] hash, ECCSignatureBlob signature) {
        try {
            int result = SM2.Instance().sm2Sign.verifySignData(new PKI_DATA(hash),
                    new PKI_DATA(HextoString.string2bytes("04" + publicKey.toString())), signature.getSigndata());
            return result == 0 ? ResultCode.SAR_OK : ResultCode.SAR_VERIFY_SIGN;
        } catch (IOException e) {
            return ResultCode.SAR_VERIFY_SIGN;
        }
    }

    private byte[] readWholeFile(ILocalContainerimp container, String fileName) throws SecureCoreException {
        FileAttribute attribute = new FileAttribute();
        ResultCode resultCode = container.SKF_GetFileInfo(fileName, attribute);
        if (resultCode != ResultCode.SAR_OK) {
            throw new SecureCoreException(resultCode.value());
        }
        return container.SKF_ReadFile("", fileName, 0, attribute.getFileSize());
    }
}
