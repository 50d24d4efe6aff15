/*
 * Holds one symmetric key and runs SM4 encryption or decryption in ECB or CBC mode through
 * SM4Utils, with the mode chosen by the algorithm string given at construction. The key starts as
 * StringUtils.GenerateRandom(32) and can be replaced with setSymmeKey. SKF_EncryptInit or
 * SKF_DecryptInit must be called first, because they build the sm4 helper that every encrypt or
 * decrypt call uses, and SKF_CloseHandle clears it again. Byte arrays are converted to hex strings
 * for SM4Utils and the hex result is converted back, and no input is buffered here between calls.
 */
package com.melvinix.securecore.interfaces.interfaceimp;

import android.util.Log;

import com.melvinix.securecore.bean.BlockCipherParam;
import com.melvinix.securecore.bean.ResultCode;
import com.melvinix.securecore.exception.SecureCoreException;
import com.melvinix.securecore.interfaces.IMac;
import com.melvinix.securecore.interfaces.ISessionKey;
import com.melvinix.securecore.interfaces.OriginInterfaces.SM4Utils;
import com.melvinix.securecore.utils.HextoString;
import com.melvinix.securecore.utils.StringUtils;

/**
 * 本地会话密钥实现类(对称密钥)
 */
public class ISessionKeyimp implements ISessionKey {

    String TAG = "ISessionKeyimp";
    private String key;
    private String alg; //对称加解密算法如：SGD_SM4_ECB、SGD_SM4_CBC
    /**
     * Set by the Init methods and cleared by SKF_CloseHandle. For a supported alg, calling an
     * encrypt or decrypt method while it is null throws NullPointerException.
     */
    SM4Utils sm4;

    public ISessionKeyimp(String Alg){
        alg=Alg;
        key=StringUtils.GenerateRandom(32);
    }
    /**
     * Affects only helpers built by later Init calls. An sm4 helper that already exists keeps the
     * key string it was created with.
     */
    public void setSymmeKey(String key){
        this.key=key;
    }




    /**
     * 加密初始化，当算法为SGD_SM4_ECB时，不使用IV；SGD_SM4_CBC时，使用param中的IV。
     * @param param
     * @return
     */
    @Override
    public ResultCode SKF_EncryptInit(BlockCipherParam param) {

        //获取分组密码算法的IV初始向量的RAW值
        byte[]  iv=param.getIV();

        //IV转换成hex字符串后传入
        if (alg.equals("SGD_SM4_CBC")){
            // The IV is read from param before the algorithm is checked, so param must be non-null
            // even for SGD_SM4_ECB. For CBC, the IV's raw bytes are passed to SM4Utils as a hex
            // string.
            sm4=new  SM4Utils(key,true,HextoString.bytes2string(iv));
        }else if (alg.equals("SGD_SM4_ECB")){
            sm4=new SM4Utils(key,true,"");
        }else {
            // Any other alg leaves sm4 unchanged and reports SAR_NOTSUPPORTALG; the encrypt
            // methods then throw with the same code.
            return ResultCode.SAR_NOTSUPPORTALG;
        }
        return ResultCode.SAR_OK;
    }



    /**
     * 执行单次的运算
     * @param data 需要加密运算的数据
     * @return 加密结果
     */
    @Override
    public byte[] SKF_Encrypt(byte[] data) throws SecureCoreException {

        String outString;
        if (alg.equals("SGD_SM4_ECB")){
            outString=sm4.encryptData_ECB(HextoString.bytes2string(data));
        }else if (alg.equals("SGD_SM4_CBC")){
            outString=sm4.encryptData_CBC(HextoString.bytes2string(data));
        }else {
            throw new SecureCoreException(ResultCode.SAR_NOTSUPPORTALG.value());
        }
        Log.i(TAG, "SKF_Encrypt: 加密结果："+outString);

        // The hex result from SM4Utils is turned back into raw bytes for the caller.
        return HextoString.string2bytes(outString);
    }
    /**
     * 分次更新加密运算，每次直接对输入数据进行加密
     * @param data
     * @return 返回结果数据
     */
    @Override
    public byte[] SKF_EncryptUpdate(byte[] data) throws SecureCoreException {
        byte[] outData;
        String outString;

        //按照alg指定的加密模式加密
            if (alg.equals("SGD_SM4_ECB")){

                outString=sm4.encryptData_ECB(HextoString.bytes2string(data));
            }else if (alg.equals("SGD_SM4_CBC")){
                outString=sm4.encryptData_CBC(HextoString.bytes2string(data));
            }else {
                throw new SecureCoreException(ResultCode.SAR_NOTSUPPORTALG.value());
        }
            // Same path as SKF_Encrypt, so both methods give the same output for the same input
            // and helper.
            outData=HextoString.string2bytes(outString);
        return outData;
    }
    /**
     * 结束加密运算
     * @return 空数组
     */
    @Override
    public byte[] SKF_EncryptFinal() throws SecureCoreException {
        // Returns an empty array because each update call has already returned all of its output.
        byte[] outData=new byte[0];
        return outData;
    }




    /**
     * 解密初始化，当算法为SGD_SM4_ECB时，不使用IV；SGD_SM4_CBC时，使用param中的IV。
     * @param param
     * @return
     */
    @Override
    public ResultCode SKF_DecryptInit(BlockCipherParam param) {

        //获取分组密码算法的IV初始向量的RAW值
        byte[]  iv=param.getIV();
        //IV转换成hex字符串后传入
        if (alg.equals("SGD_SM4_CBC")){
            // Same as encryption init, except that it passes false where encryption init passes
            // true.
            sm4=new  SM4Utils(key,false,HextoString.bytes2string(iv));
        }else if (alg.equals("SGD_SM4_ECB")){
            sm4=new SM4Utils(key,false,"");
        }else {
            return ResultCode.SAR_NOTSUPPORTALG;
        }
        return ResultCode.SAR_OK;
    }



    /**
     * 执行单次的解密运算
     * @param data
     * @return
     */
    @Override
    public byte[] SKF_Decrypt(byte[] data) throws SecureCoreException {

        String outString;
        if (alg.equals("SGD_SM4_CBC")){

            outString=sm4.decryptData_CBC(HextoString.bytes2string(data));
        }else if (alg.equals("SGD_SM4_ECB")){
            outString=sm4.decryptData_ECB(HextoString.bytes2string(data));
        }else {
            throw new SecureCoreException(ResultCode.SAR_NOTSUPPORTALG.value());
        }
        // Hex result back to raw bytes, mirroring SKF_Encrypt.
        byte[] outData=HextoString.string2bytes(outString);

        return outData;
    }
    /**
     * 分次更新解密运算，每次直接对输入数据进行解密
     * @param data
     * @return 返回结果数据
     */
    @Override
    public byte[] SKF_DecryptUpdate(byte[] data) throws SecureCoreException {
        byte[] outData;
        String outString;

        //按照alg指定的加密模式解密
        if (alg.equals("SGD_SM4_CBC")){

            outString=sm4.decryptData_CBC(HextoString.bytes2string(data));
        }else if (alg.equals("SGD_SM4_ECB")){
            outString=sm4.decryptData_ECB(HextoString.bytes2string(data));
        }else {
            throw new SecureCoreException(ResultCode.SAR_NOTSUPPORTALG.value());
        }
        outData=HextoString.string2bytes(outString);
        return outData;
    }
    /**
     * 结束解密运算
     * @return 空数组
     */
    @Override
    public byte[] SKF_DecryptFinal() throws SecureCoreException {
        // Empty for the same reason as SKF_EncryptFinal: nothing is held back between update
        // calls.
        byte[] outData=new byte[0];
        return outData;
    }


    /**
     * MAC初始化，未实现
     * @param param
     * @return
     */
    @Override
    public IMac SKF_MacInit(BlockCipherParam param) throws SecureCoreException {
        return null;
    }
    /**
     * 关闭会话密钥句柄
     * @return
     */
    @Override
    public ResultCode SKF_CloseHandle() {
        // After this, an Init call is needed before any further encrypt or decrypt. The key field
        // is kept, so the same key can be used again.
        sm4=null;
        return ResultCode.SAR_OK;
    }

    public String getKey() {
        return key;
    }
}
