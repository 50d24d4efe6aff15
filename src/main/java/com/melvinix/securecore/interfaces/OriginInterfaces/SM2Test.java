/*
 * Runs an SM2 walkthrough from main and prints each step's output and status code. It covers a
 * two-part key pair, a signature built in three steps and checked by verifySignData, an
 * encrypt/decrypt round trip with a single key, and a two-party decryption done both in one call
 * and in two calls. Each step passes empty PKI_DATA holders as outputs for the callee to fill,
 * then prints them as hex. The signing steps must run in order because each one consumes outputs
 * of the step before, and the split decryption likewise needs PartTwo's point before PartOne can
 * run.
 */
package com.melvinix.securecore.interfaces.OriginInterfaces;

import com.melvinix.securecore.bean.PKI_DATA;
import com.melvinix.securecore.utils.HextoString;
import com.melvinix.securecore.utils.Util;

public class  SM2Test {
    public static void main(String[] args) throws Exception {

        SM2 sm2 = SM2.Instance();
        PKI_DATA q = new PKI_DATA();
        PKI_DATA k1 = new PKI_DATA();
        PKI_DATA k2 = new PKI_DATA();
        SM2Utils sM2Utils=new SM2Utils();
        // Fills q with the combined public point and k1 and k2 with the two 32-byte private
        // halves.
        sM2Utils.generateKeyPair(q,k1,k2);


        System.out.println("pri1: " + HextoString.bytes2string(k1.getValue())+k2.getSize());
        System.out.println("pri2: " + HextoString.bytes2string(k2.getValue())+k2.getSize());

        byte[] src = "hello world!".getBytes();
        PKI_DATA signPubKey = new PKI_DATA(HextoString.string2bytes("04FD1C06D9024C87CAA1E89C5D6BEABD6A435F3FC167799AF37A415DE4486847E2684DC11756E408D7C7336FFC78F878CC1B0675C62D016232C7B7242A4E8AB398"));
        PKI_DATA pri_k = new PKI_DATA(HextoString.string2bytes("6030DB69C52C4AADD0CD19985A7C9CF0ABA1FA1F80E028B3A28DCB81BD5B475C"));
        PKI_DATA rand_k = new PKI_DATA(HextoString.string2bytes("93A5AB23939B6A3757DEF818B3EFAB40495A5FD2063674BD06C4D17968FD1076"));
        SM2Sign SM2P = new SM2Sign();
        PKI_DATA Q1 = new PKI_DATA();
        PKI_DATA K1 = new PKI_DATA();
        // First signing step: fills Q1 and K1, and K1 is kept for SignData_PartOne_2 later.
        int result = sm2.sm2Sign.SignData_PartOne_1(Q1, K1);
        System.out.println("sM2Sign.SignData_PartOne: " + result);
        System.out.println("Q1: " + HextoString.bytes2string(Q1.getValue()));
        System.out.println("K1: " + HextoString.bytes2string(K1.getValue()));

        PKI_DATA e = new PKI_DATA(HextoString.string2bytes("3690655E33D5EA3D9A4AE1A1ADD766FDEA045CDEAA43A9206FB8C430CEFE0D94"));
        PKI_DATA R = new PKI_DATA();
        PKI_DATA s2 = new PKI_DATA();
        PKI_DATA s3 = new PKI_DATA();
        // Second step works on digest e with Q1 from step one and the fixed nonce rand_k,
        // producing R, s2 and s3.
        result = sm2.sm2Sign.SignData_PartTwo_1(e, Q1, rand_k, R, s2, s3);
        System.out.println("sM2Sign.SignData_PartTwo_1: " + result);
        System.out.println("R: " + HextoString.bytes2string(R.getValue()));
        System.out.println("S2: " + HextoString.bytes2string(s2.getValue()));
        System.out.println("S3: " + HextoString.bytes2string(s3.getValue()));

        PKI_DATA outSignData = new PKI_DATA();

        // Final step joins K1 from step one with pri_k and step two's R, s2 and s3 into
        // outSignData.
        result = sm2.sm2Sign.SignData_PartOne_2(K1, pri_k, R, s2, s3, outSignData);
        System.out.println("sM2Sign.SignData_PartOne_2: " + result);
        System.out.println("outSignData: " + HextoString.bytes2string(outSignData.getValue()));

        // Checks outSignData against digest e and signPubKey; the status code is printed next.
        result = sm2.sm2Sign.verifySignData(e, signPubKey, outSignData);
        System.out.println("verifySignData: " + result);

        System.out.println("加密: ");

        // encrypt returns hex text rather than bytes, so the decrypt call below converts it back
        // with hexToByte. For the 12-byte message this is 109 bytes, or 218 characters.
        String cipherText = sM2Utils.encrypt(Util.hexToByte("04A9D25DF8660BEED2E2AD6D198469F79F99BE71FEFE09B0D763E0A74A2A4D5E22A9AA609D7CB85780BEA5771FFA98036640A40EB57CE8C40D2151CC0AF5B752FD"), src);
        System.out.println(cipherText);
        System.out.println("解密: ");

        // decrypt returns null on a short input or a tag mismatch, and the String constructor here
        // would then throw NullPointerException.
        String sourceData = new String(sM2Utils.decrypt(Util.hexToByte("00EDE989052C060655C54F620E50732AFF69581328FDDBE1BF4CA2B2E57F248D51"), Util.hexToByte(cipherText)));
        System.out.println(sourceData);
        PKI_DATA priKey = new PKI_DATA(HextoString.string2bytes("00EDE989052C060655C54F620E50732AFF69581328FDDBE1BF4CA2B2E57F248D51"));
        PKI_DATA pubKey = new PKI_DATA(HextoString.string2bytes("04A9D25DF8660BEED2E2AD6D198469F79F99BE71FEFE09B0D763E0A74A2A4D5E22A9AA609D7CB85780BEA5771FFA98036640A40EB57CE8C40D2151CC0AF5B752FD"));



        PKI_DATA prikey1 = new PKI_DATA();
        PKI_DATA prikey2 = new PKI_DATA();

        SignJni signJni = new SignJni();

        PKI_DATA seed1=new PKI_DATA(HextoString.HexString2Bytes("00F0125909EE06E8F04AB56299523303D5A8D270BAAF7A747464137244A979D4C7"));
        PKI_DATA seed2=new PKI_DATA(HextoString.HexString2Bytes("00F0125909EE06E8F04AB56299523303D5A8D270BAAF7A747464137244A979D4C7"));
        PKI_DATA pikey1=new PKI_DATA(HextoString.HexString2Bytes("00EDE989052C060655C54F620E50732AFF69581328FDDBE1BF4CA2B2E57F248D51"));
        PKI_DATA plain=new PKI_DATA(HextoString.HexString2Bytes("04A9D25DF8660BEED2E2AD6D198469F79F99BE71FEFE09B0D763E0A74A2A4D5E22A9AA609D7CB85780BEA5771FFA98036640A40EB57CE8C40D2151CC0AF5B752FD"));
        // prikey1 and prikey2 become the two key shares used by every decryption below.
        result=signJni.SDF_GenerateKeyPair_ECC_byKMC(0l,0x00020100,256,seed1,seed2,pikey1,prikey1,prikey2);
        System.out.println("prikey1: " + HextoString.bytes2string(prikey1.getValue()));
        System.out.println("prikey2: " + HextoString.bytes2string(prikey2.getValue()));
        System.out.println("sM2Sign.ecc_key_pair_generator: " + result);

        PKI_DATA cipher_data=new PKI_DATA();
        PKI_DATA cipher_data_2=new PKI_DATA(HextoString.string2bytes("0432662D918108665EA5F08AA8CB0C7A49F25091B9065497A0CA9BDB56A68219FB7C9B1AE0F5696CF5A0EED8A48D06366901B235295B6F7935F11097A144F25A621E1917617FC4974A45D02E53C413AAC38B52B3C29D34FB43BF699282D49D09A58D62F751784787C370F5F6A2" ));

        PKI_DATA parttwo=new PKI_DATA();
        // One-call two-party decryption of cipher_data_2 using both shares; the plaintext lands in
        // cipher_data.
        int result_decrypt=sM2Utils.ECC_decrypt_ph_byKMC(prikey1,prikey2,cipher_data_2,cipher_data);
        System.out.println("sM2Sign.ECC_decrypt_ph_byKMC: " + result_decrypt);
        System.out.println("解密: ");
        System.out.println(HextoString.bytes2string(cipher_data.getValue()));
        System.out.println(cipher_data.getValueString());

        // PartTwo runs first because its output point, parttwo, is an input to PartOne; it needs
        // only prikey2.
        int partTwoResult = sM2Utils.ECC_decrypt_ph_byKMC_PartTwo(prikey2, cipher_data_2, parttwo);
        System.out.println("sM2Sign.ECC_decrypt_ph_byKMC_PartTwo: " + partTwoResult);

        PKI_DATA plain_part = new PKI_DATA();
        // PartOne uses prikey1 and parttwo to derive the same point as the one-call version above.
        int partOneResult = sM2Utils.ECC_decrypt_ph_byKMC_PartOne(prikey1, cipher_data_2, parttwo, plain_part);
        System.out.println("sM2Sign.ECC_decrypt_ph_byKMC_PartOne: " + partOneResult);
        System.out.println("解密: ");
        System.out.println(HextoString.bytes2string(plain_part.getValue()));
        System.out.println(plain_part.getValueString());
    }
}
