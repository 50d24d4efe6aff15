/*
 * Computes SM3 digests bound to an SM2 public key and a user ID, for one-shot or multi-part
 * hashing through IHash. The constructor initialises the SM3Digest held in sm3Digest with the key
 * and ID; SKF_DigestUpdate feeds data, and SKF_DigestFinal or SKF_Digest writes a 32-byte result.
 * After SKF_CloseHandle the digest field is null, so any later call throws NullPointerException.
 */
package com.melvinix.securecore.interfaces.interfaceimp;

import com.melvinix.securecore.bean.ECCPublicKeyBlob;
import com.melvinix.securecore.bean.ResultCode;
import com.melvinix.securecore.exception.SecureCoreException;
import com.melvinix.securecore.interfaces.IHash;
import com.melvinix.securecore.interfaces.OriginInterfaces.SM2;
import com.melvinix.securecore.interfaces.OriginInterfaces.SM3Digest;
import com.melvinix.securecore.utils.HextoString;

public class IHashImp
        implements IHash {
    SM2 sm2 = SM2.Instance();
    SM3Digest sm3Digest = new SM3Digest();
    String TAG = "IHashImp";

    /**
     * @param eccPublicKeyBlob 公钥
     * @param id               用户id
     */
    public IHashImp(ECCPublicKeyBlob eccPublicKeyBlob, byte[] id) {
        String publicKey;
        // hashinit receives the key text beginning with 04, the uncompressed-point prefix, which
        // is added when the blob's text lacks it; a null id falls back to a fixed 16-character ID.
        if (eccPublicKeyBlob.toString().startsWith("04")) {
            publicKey = eccPublicKeyBlob.toString();
        } else {
            publicKey = "04" + eccPublicKeyBlob.toString();
        }
        if (id == null) {
            sm3Digest.hashinit(publicKey, "1234567812345678");
        } else {
            sm3Digest.hashinit(publicKey, HextoString.bytes2string(id));
        }
    }


    /**
     * 单包数据进行哈希
     *
     * @param pbData 数据
     * @return 哈希值
     */
    @Override
    public byte[] SKF_Digest(byte[] pbData) throws SecureCoreException {
        // 32 bytes holds a full SM3 digest; a null pbData throws NullPointerException.
        byte[] pbHashData = new byte[32];
        sm3Digest.update(pbData, 0, pbData.length);
        sm3Digest.doFinal(pbHashData, 0);
        return pbHashData;
    }

    /**
     * 多包数据进行哈希
     *
     * @param pbData 数据
     */
    @Override
    public ResultCode SKF_DigestUpdate(byte[] pbData) {
        sm3Digest.update(pbData, 0, pbData.length);
        return ResultCode.SAR_OK;
    }

    /**
     * 得到哈希数据结果
     *
     * @return 哈希值
     */
    @Override
    public byte[] SKF_DigestFinal() throws SecureCoreException {
        byte[] pbHashData = new byte[32];
        sm3Digest.doFinal(pbHashData, 0);
        return pbHashData;
    }

    @Override
    public ResultCode SKF_CloseHandle() {
        sm3Digest = null;
        return ResultCode.SAR_OK;
    }
}
