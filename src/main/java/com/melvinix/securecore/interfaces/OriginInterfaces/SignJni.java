/*
 * Exposes SDF-style entry points for SM2 co-operative key generation, split signing, verification,
 * encryption and split decryption, each delegating to a member of the SM2 object held in sm2. Most
 * SDF_ methods wrap the caller's input values in new PKI_DATA holders before delegating. The ones
 * that produce data collect it in fresh empty holders, then set its size and value onto the
 * caller's PKI_DATA arguments and return a status code. This class keeps no state between the
 * parts of a split operation, so the caller must carry each part's outputs into the next part.
 */
package com.melvinix.securecore.interfaces.OriginInterfaces;

import com.melvinix.securecore.bean.PKI_DATA;
import com.melvinix.securecore.utils.HextoString;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SignJni {

    public int getReturnFlag() {
        return 0;
    }


    private static String getEnv(String envName){
        String result ;
        StringBuffer sb = new StringBuffer();
        try {
            Process pro = Runtime.getRuntime().exec("cmd /c echo %"+envName+"%");
            BufferedReader buf = new BufferedReader(new InputStreamReader(pro.getInputStream()));
            String line = null;
            while((line = buf.readLine()) != null){
                sb.append(line);
            }
            result = sb.toString();
        } catch (Exception e) {
            result = sb.toString();
        }
        return result;
    }

    SM2Utils sm2Utils = new SM2Utils();
    SM2Enc sm2Enc = new SM2Enc();
    /**
     * SM2 object obtained from SM2.Instance(); its ecc_key_pair_generator, sm2Sign and sm2Enc
     * members do all the cryptographic work for the SDF_ methods below.
     */
    SM2 sm2 = SM2.Instance();


    /**
     * 生成密钥对公钥，分散协同场景的生成签名密钥用
     *
     * @param phDeviceHandle 设备句柄
     * @param uiAlgID        公钥密钥算法标识
     * @param uiBlockSize    密钥对长度
     * @param pucPublicKey   返回的公钥
     */
    public int SDF_GenerateKeyPair_ECC_PartOne(long phDeviceHandle, int uiAlgID, int uiBlockSize, PKI_DATA pucDataInput, PKI_DATA pucTempKeyPair_ph, PKI_DATA pucPublicKey) {
        // Fresh holders receive the ph component and the public key from the generator;
        // pucDataInput is handed over as is, not wrapped. Both results are set onto the caller's
        // arguments whatever ret reports.
        PKI_DATA tempKeyPair_ph = new PKI_DATA();
        PKI_DATA tempKeyPair_pk = new PKI_DATA();
        int ret = sm2.ecc_key_pair_generator.ECC_GenerateKeyPair_PartOne(pucDataInput,tempKeyPair_ph,tempKeyPair_pk);
        pucPublicKey.setSize(tempKeyPair_pk.getSize());
        pucPublicKey.setValue(tempKeyPair_pk.getValue());
        pucTempKeyPair_ph.setSize(tempKeyPair_ph.getSize());
        pucTempKeyPair_ph.setValue(tempKeyPair_ph.getValue());
        return ret;
    }

    public int SDF_GenerateKeyPair_ECC_PartTwo(long phDeviceHandle, int uiAlgID, int uiBlockSize, PKI_DATA pucDataInput, PKI_DATA pucTempKeyPair_ph_sm2Util,PKI_DATA pucTempKeyPair_ph, PKI_DATA pucPublicKey) {

        // The ph value passed as pucTempKeyPair_ph_sm2Util is wrapped as input, and the generator
        // writes an updated ph into a separate holder; that updated one, not the input, is
        // returned in pucTempKeyPair_ph along with the public key.
        PKI_DATA tempKeyPair_ph = new PKI_DATA(pucTempKeyPair_ph_sm2Util.getValue());
        PKI_DATA tempKeyPair_ph_out = new PKI_DATA();
        PKI_DATA tempKeyPair_pk = new PKI_DATA();
        int ret = sm2.ecc_key_pair_generator.ECC_GenerateKeyPair_PartTwo(pucDataInput,tempKeyPair_ph,tempKeyPair_ph_out,tempKeyPair_pk);
        pucPublicKey.setSize(tempKeyPair_pk.getSize());
        pucPublicKey.setValue(tempKeyPair_pk.getValue());
        pucTempKeyPair_ph.setSize(tempKeyPair_ph_out.getSize());
        pucTempKeyPair_ph.setValue(tempKeyPair_ph_out.getValue());

        return ret;
    }

    /** 外部密钥分散生成密钥对
     */

    public int SDF_GenerateKeyPair_ECC_byKMC(long phDeviceHandle, int uiAlgID, int uiBlockSize, PKI_DATA pucDataInput, PKI_DATA pucKey, PKI_DATA pucKeyInfo, PKI_DATA pucPublicKey, PKI_DATA pucPrivatekey) {

        // Rebinding the parameter means the caller's pucDataInput object is not passed on; the
        // generator takes the key info first, then the data, then the key K, and both resulting
        // keys are set onto the caller's arguments.
        pucDataInput = new PKI_DATA(pucDataInput.getValue());
        PKI_DATA tempPucKey = new PKI_DATA(pucKey.getValue());
        PKI_DATA tempPucKeyInfo = new PKI_DATA (pucKeyInfo.getValue());
        PKI_DATA pucPublicKey_out = new PKI_DATA();
        PKI_DATA pucPrivatekey_out = new PKI_DATA();
        int ret = sm2.ecc_key_pair_generator.Disperse_KeyPair_ECC_byKMC(tempPucKeyInfo,pucDataInput,tempPucKey,pucPublicKey_out,pucPrivatekey_out);
        pucPublicKey.setSize(pucPublicKey_out.getSize());
        pucPublicKey.setValue(pucPublicKey_out.getValue());
        pucPrivatekey.setSize(pucPrivatekey_out.getSize());
        pucPrivatekey.setValue(pucPrivatekey_out.getValue());
        return ret;
    }



    /**
     * pucHash is passed to SignData_PartOne_1 without wrapping; its result q is what the caller
     * gets back in pucTempKeyPair.
     */
    public int SDF_ExternalSign_ECC_PartOne_Step1(long phDeviceHandle, int uiAlgID, PKI_DATA pucHash, PKI_DATA pucTempKeyPair) {
        PKI_DATA q = new PKI_DATA();
        PKI_DATA k = new PKI_DATA();
        int ret;
        // An IOException is logged and reported as -1. pucTempKeyPair then receives whatever q
        // holds, which may be empty.
        try {
            ret = sm2.sm2Sign.SignData_PartOne_1(pucHash,q);
        } catch (IOException e) {
            e.printStackTrace();
            ret = -1;
        }
        pucTempKeyPair.setValue(q.getValue());
        pucTempKeyPair.setSize(q.getSize());
        return ret;
    }

    public int SDF_ExternalSign_ECC_PartTwo(long phDeviceHandle, int uiAlgID, PKI_DATA pucTempPrivateKey,PKI_DATA popkey, PKI_DATA pucTempKeyPair_ph1,PKI_DATA pucTempKeyPair_pk1, PKI_DATA puckey, PKI_DATA pucHash, PKI_DATA pucSignature_r, PKI_DATA pucSignature_s) {
        // The call reassigns results into puckey_s and pucTempPrivateKey_s, so these wrappers, not
        // the caller's puckey and pucTempPrivateKey objects, receive them; the caller sees the
        // results only through the output arguments set below.
        PKI_DATA pucTempPrivateKey_s = new PKI_DATA(pucTempPrivateKey.getValue());
        PKI_DATA popkey_s = new PKI_DATA(popkey.getValue());
        PKI_DATA pucTempKeyPair_ph1_s = new PKI_DATA(pucTempKeyPair_ph1.getValue());
        PKI_DATA pucTempKeyPair_pk1_s = new PKI_DATA (pucTempKeyPair_pk1.getValue());
        PKI_DATA puckey_s = new PKI_DATA (puckey.getValue());

        PKI_DATA r = new PKI_DATA();


        int ret;
        try {
            // An IOException is reported as -1, the same as in the other signing steps.
            ret = sm2.sm2Sign.SignData_PartTwo_1(popkey_s,pucTempKeyPair_ph1_s,pucTempKeyPair_pk1_s,puckey_s,pucTempPrivateKey_s,r);
        } catch (IOException e) {
            e.printStackTrace();
            ret= -1;
        }
        // The call above writes R into puckey_s, S2 into pucTempPrivateKey_s and S3 into r.
        // pucHash serves as an output here and is overwritten with r (S3); pucSignature_r gets R,
        // the signature's r, and pucSignature_s gets S2.
        pucHash.setSize(r.getSize());
        pucHash.setValue(r.getValue());
        pucSignature_r.setSize(puckey_s.getSize());
        pucSignature_r.setValue(puckey_s.getValue());
        pucSignature_s.setSize(pucTempPrivateKey_s.getSize());
        pucSignature_s.setValue(pucTempPrivateKey_s.getValue());
        return ret;
    }

    public int SDF_ExternalSign_ECC_PartOne_Step2(long phDeviceHandle, int uiAlgID, PKI_DATA ccoipk,PKI_DATA popkey, PKI_DATA pucTempKeyPair, PKI_DATA pucTempPrivateKey, PKI_DATA puckey, PKI_DATA pucsign){
        // All five inputs are wrapped, and the call takes popkey before ccoipk. Only the signature
        // result Pucsign goes back, in pucsign; on an IOException the code is -1 and pucsign still
        // takes whatever Pucsign holds.
        PKI_DATA CCOIPK = new PKI_DATA(ccoipk.getValue());
        PKI_DATA Popkey = new PKI_DATA(popkey.getValue());
        PKI_DATA tempPuctempkeypair = new PKI_DATA(pucTempKeyPair.getValue());
        PKI_DATA tempPucTempPrivateKey = new PKI_DATA(pucTempPrivateKey.getValue());
        PKI_DATA Puckey = new PKI_DATA(puckey.getValue());
        PKI_DATA Pucsign = new PKI_DATA();
        int ret;
        try {
            ret = sm2.sm2Sign.SignData_PartOne_2(Popkey,CCOIPK,tempPuctempkeypair,tempPucTempPrivateKey,Puckey,Pucsign);
        } catch (IOException e) {
            e.printStackTrace();
            ret = -1;
        }
        pucsign.setSize(Pucsign.getSize());
        pucsign.setValue(Pucsign.getValue());
        return ret;

    }

    public int SDF_ExternalVerify_ECC(long phDeviceHandle, int uiAlgID, PKI_DATA pucPublicKey_ph, PKI_DATA pucDataInput, PKI_DATA pucSignature) {
        PKI_DATA pucPublicKey_ph_s = new PKI_DATA(pucPublicKey_ph.getValue());
        PKI_DATA pucDataInput_s = new PKI_DATA(pucDataInput.getValue());
        PKI_DATA pucSignature_s = new PKI_DATA(pucSignature.getValue());
        // Each input is printed as hex to standard output before verification.
        System.out.println("pucPublicKey_ph................ " +  HextoString.Bytes2HexString(pucPublicKey_ph_s.getValue()));

        System.out.println("pucDataInput................ " +  HextoString.Bytes2HexString(pucDataInput.getValue()));
        System.out.println("pucSignature................ " +  HextoString.Bytes2HexString(pucSignature.getValue()));
        int ret;
        try {
            // verifySignData takes the data first, then the public key, and its code is returned
            // unchanged.
            ret = sm2.sm2Sign.verifySignData(pucDataInput_s,pucPublicKey_ph_s,pucSignature_s);
        } catch (IOException e) {
            e.printStackTrace();
            // An exception gives -1 here, the same as in the signing methods.
            ret = -1;
        }
        return ret;
    }

    public int SDF_ExternalDecrypt_ECC_PartOne_1(long phDeviceHandle, int uiAlgID, PKI_DATA pucData_in, PKI_DATA pucTempKeyPair_ph, PKI_DATA pucTempKeyPair_pk){
        // Only the derived temporary public key comes back, in pucTempKeyPair_pk, which is the
        // kind of value SDF_ExternalDecrypt_ECC_PartOne_2 takes under the same name.
        PKI_DATA data_in = new PKI_DATA(pucData_in.getValue());
        PKI_DATA temp_kp_ph = new PKI_DATA(pucTempKeyPair_ph.getValue());
        PKI_DATA temp_kp_pk = new PKI_DATA();

        int ret = sm2.sm2Enc.ECC_decrypt_ph_PartOne_1(data_in,temp_kp_ph,temp_kp_pk);
        pucTempKeyPair_pk.setValue(temp_kp_pk.getValue());
        pucTempKeyPair_pk.setSize(temp_kp_pk.getSize());

        return ret;


    }

    /**
     * 外部加密
     */
    public int SDF_ExternalEncrypt_ECC(long phDeviceHandle, int uiAlgID, PKI_DATA pucPublicKey, PKI_DATA pucDataInput, PKI_DATA pucEncData) {
        PKI_DATA pucPublicKey_in = new PKI_DATA(pucPublicKey.getValue());
        PKI_DATA pucDataInput_in = new PKI_DATA (pucDataInput.getValue());
        PKI_DATA pucEncData_out = new PKI_DATA();
        // encrypt returns the ciphertext as a hex string, so it is converted back to bytes and the
        // size is half the string length: a 194-character string gives 97 bytes. The method
        // returns 0 whenever encrypt returns normally, since no status comes back from it.
        String cipher = sm2.sm2Enc.encrypt(pucPublicKey_in.getValue(),pucDataInput_in.getValue());

        pucEncData_out.setValue(HextoString.HexString2Bytes(cipher));
        pucEncData_out.setSize(cipher.length() / 2);
        pucEncData.setValue(pucEncData_out.getValue());
        pucEncData.setSize(pucEncData_out.getSize());

        return 0;
    }


    /**
     * 外部解密
     *
     * @param phDeviceHandle   设备句柄
     * @param uiAlgID          公钥密钥算法标识
     * @param pucEncDataIn     输入的加密数据
     * @param pucPrivateKey_ph 私钥ph  SK^-1* H^-1(mod(n))
     * @param pucDataOut       返回的解密后的明文
     */
    public int SDF_ExternalDecrypt_ECC_PartTwo(long phDeviceHandle, int uiAlgID, PKI_DATA pucEncDataIn, PKI_DATA pucPrivateKey_ph, PKI_DATA pucDataOut) {

        PKI_DATA encDataIn = new PKI_DATA(pucEncDataIn.getValue());
        PKI_DATA privateKey_ph = new PKI_DATA (pucPrivateKey_ph.getValue());
        PKI_DATA plainData = new PKI_DATA ();

        // The ciphertext and the private component ph give the plaintext, which is set onto
        // pucDataOut; ret comes from ECC_decrypt_ph_PartTwo.
        int ret = sm2.sm2Enc.ECC_decrypt_ph_PartTwo(encDataIn,privateKey_ph,plainData);
        pucDataOut.setValue(plainData.getValue());
        pucDataOut.setSize(plainData.getSize());
        return ret;
    }

    public int SDF_ExternalDecrypt_ECC_PartOne_2(long phDeviceHandle,int uiAlgID, PKI_DATA pucEncDataIn, PKI_DATA pucTempKeyPair_pk, PKI_DATA pucPrivateKey_ph){
        PKI_DATA encDataIn = new PKI_DATA(pucEncDataIn.getValue());
        PKI_DATA temp_kp_pk = new PKI_DATA(pucTempKeyPair_pk.getValue());
        PKI_DATA privateKey_ph = new PKI_DATA ();

        // The temporary public key goes first here, then the ciphertext. The resulting private
        // component ph is returned in pucPrivateKey_ph, the value SDF_ExternalDecrypt_ECC_PartTwo
        // accepts under that name.
        int ret = sm2.sm2Enc.ECC_decrypt_ph_PartOne_2(temp_kp_pk,encDataIn,privateKey_ph);
        pucPrivateKey_ph.setValue(privateKey_ph.getValue());
        pucPrivateKey_ph.setSize(privateKey_ph.getSize());
        return ret;
    }

    /**
     * 特殊场景下分散分量解密
     *
     * @param phDeviceHandle    设备句柄
     * @param uiAlgID           公钥密钥算法标识
     * @param pucEncDataIn      输入加密的数据
     * @param pucPrivateKey_ph1 私钥 ph1 = k^-1 * K^-1
     * @param pucKey            分散密钥K
     * @param pucKeyInfo        密钥K系数
     */
    public int SDF_ExternalDecrypt_ECC_ph_byKMC_PartOne(long phDeviceHandle, int uiAlgID, PKI_DATA pucEncDataIn, PKI_DATA pucPrivateKey_ph1, PKI_DATA pucKey, PKI_DATA pucKeyInfo) {
        PKI_DATA encData_in = new PKI_DATA(pucEncDataIn.getValue());
        PKI_DATA temp_kp_ph = new PKI_DATA (pucPrivateKey_ph1.getValue());
        PKI_DATA tempKey = new PKI_DATA (pucKey.getValue());
        PKI_DATA plainData = new PKI_DATA ();

        // The result of this part is set onto pucKeyInfo, so pucKeyInfo is an output here even
        // though it sits with the inputs; SDF_ExternalDecrypt_ECC_ph_byKMC_PartTwo accepts such a
        // value as puckeyInfo together with a key K.
        int ret = sm2.sm2Enc.ECC_decrypt_ph_byKMC_PartOne(encData_in,temp_kp_ph,tempKey,plainData);
        pucKeyInfo.setValue(plainData.getValue());
        pucKeyInfo.setSize(plainData.getSize());

        return ret;
    }

    /**
     * 特殊场景下分散分量解密
     *
     * @param phDeviceHandle 设备句柄
     * @param uiAlgID        公钥密钥算法标识
     * @param puckeyInfo     计算密钥信息
     * @param pucKey         分散密钥K
     * @param pucDataOut     明文
     */
    public int SDF_ExternalDecrypt_ECC_ph_byKMC_PartTwo(long phDeviceHandle, int uiAlgID, PKI_DATA puckeyInfo, PKI_DATA pucKey, PKI_DATA pucDataOut) {
        PKI_DATA keyinfo_in = new PKI_DATA(puckeyInfo.getValue());
        PKI_DATA tempKey = new PKI_DATA (pucKey.getValue());
        PKI_DATA decryptData = new PKI_DATA ();

        // The key info and key K yield the plaintext, which is set onto pucDataOut; ret is the
        // code from ECC_decrypt_ph_byKMC_PartTwo.
        int ret = sm2.sm2Enc.ECC_decrypt_ph_byKMC_PartTwo(keyinfo_in,tempKey,decryptData);
        pucDataOut.setValue(decryptData.getValue());
        pucDataOut.setSize(decryptData.getSize());
        return ret;
    }
}
