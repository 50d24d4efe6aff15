package com.melvinix.securecore.interfaces.OriginInterfaces;

import com.melvinix.securecore.utils.HextoString;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * SM4 ECB / CBC（PKCS#7 填充），输入输出均为十六进制串；每次调用独立处理一段数据
 */
public class SM4Utils {

    private final byte[] key;
    private final boolean encrypt;
    private final byte[] iv;

    /**
     * @param key     密钥（32 个十六进制字符）
     * @param encrypt true 加密，false 解密
     * @param iv      CBC 的初始向量（十六进制），ECB 时不用
     */
    public SM4Utils(String key, boolean encrypt, String iv) {
        this.key = HextoString.string2bytes(key);
        this.encrypt = encrypt;
        this.iv = HextoString.string2bytes(iv);
    }

    public String encryptData_ECB(String plainHex) {
        return process(new SM4Engine(), false, plainHex);
    }

    public String decryptData_ECB(String cipherHex) {
        return process(new SM4Engine(), false, cipherHex);
    }

    public String encryptData_CBC(String plainHex) {
        return process(CBCBlockCipher.newInstance(new SM4Engine()), true, plainHex);
    }

    public String decryptData_CBC(String cipherHex) {
        return process(CBCBlockCipher.newInstance(new SM4Engine()), true, cipherHex);
    }

    /**
     * @return 结果的十六进制串；密钥、初始向量或填充不对时为 null
     */
    private String process(BlockCipher engine, boolean withIV, String inHex) {
        try {
            PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(engine, new PKCS7Padding());
            KeyParameter keyParameter = new KeyParameter(key);
            cipher.init(encrypt, withIV ? new ParametersWithIV(keyParameter, iv) : keyParameter);
            byte[] in = HextoString.string2bytes(inHex);
            byte[] out = new byte[cipher.getOutputSize(in.length)];
            int len = cipher.processBytes(in, 0, in.length, out, 0);
            len += cipher.doFinal(out, len);
            byte[] result = new byte[len];
            System.arraycopy(out, 0, result, 0, len);
            return HextoString.bytes2string(result);
        } catch (InvalidCipherTextException | IllegalArgumentException e) {
            return null;
        }
    }
}
