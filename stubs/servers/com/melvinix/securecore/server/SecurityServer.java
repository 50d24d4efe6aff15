/*
 * Stand-in for the security server that com.melvinix.securecore talks to (ServerInfo, buss_id 1, 2, 8,
 * 11 to 18). It keeps the server half of each application's user PIN hash and the admin PIN hash,
 * the server share of each cooperative SM2 sign key and of each imported encryption key, and does
 * its half of co-signing and decryption. Written from the device code's calls; HTTPS POST of the
 * Message JSON on 127.0.0.1, answering with the returnData JSON the device reads. TLS uses the
 * self-signed test certificate in security-server.p12 beside this file (EC P-256, subject alternative
 * name IP 127.0.0.1, valid 2000 to 2150, store password "security-server"); a client trusts it
 * through clientSocketFactory().
 */
package com.melvinix.securecore.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Hex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SecurityServer {

    static final String OK = "0";
    static final String PIN_WRONG = "1";
    static final String NOT_FOUND = "2";
    static final String BAD_REQUEST = "3";

    private static final X9ECParameters SM2_CURVE = GMNamedCurves.getByName("sm2p256v1");
    private static final ECCurve CURVE = SM2_CURVE.getCurve();
    private static final ECPoint G = SM2_CURVE.getG();
    private static final BigInteger N = SM2_CURVE.getN();
    private static final char[] KEY_STORE_PASSWORD = "security-server".toCharArray();

    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private final Map<String, String[]> pins = new HashMap<>(); // PIN_ID -> {admin PIN hash, user PIN half}
    private final Map<String, String> keyPins = new HashMap<>(); // key ID -> PIN_ID
    private final Map<String, BigInteger> signShares = new HashMap<>(); // key ID -> d2
    private final Map<String, BigInteger> encShares = new HashMap<>(); // key ID -> server share of the encryption key
    private HttpsServer server;

    public static SecurityServer start() throws IOException, GeneralSecurityException {
        SecurityServer securityServer = new SecurityServer();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore(), KEY_STORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        securityServer.server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        securityServer.server.setHttpsConfigurator(new HttpsConfigurator(context));
        securityServer.server.createContext("/", securityServer::handle);
        securityServer.server.start();
        return securityServer;
    }

    /**
     * 客户端用：只信任本服务端证书的 SSLSocketFactory
     */
    public static SSLSocketFactory clientSocketFactory() throws IOException, GeneralSecurityException {
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry("security-server", keyStore().getCertificate("security-server"));
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        return context.getSocketFactory();
    }

    private static KeyStore keyStore() throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = SecurityServer.class.getResourceAsStream("security-server.p12")) {
            keyStore.load(in, KEY_STORE_PASSWORD);
        }
        return keyStore;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer;
        try {
            JsonObject message = gson.fromJson(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), JsonObject.class);
            JsonObject header = message.getAsJsonObject("message_header");
            JsonObject content = message.getAsJsonObject("message_content");
            answer = dispatch(header.get("buss_id").getAsString(), content);
        } catch (RuntimeException e) {
            answer = answer(BAD_REQUEST, null);
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private synchronized JsonObject dispatch(String bussId, JsonObject in) {
        JsonObject out = new JsonObject();
        String pinId = text(in, "PIN_ID");
        String[] pin = pinId == null ? null : pins.get(pinId);
        switch (bussId) {
            case "14": { // 新建应用
                String newPinId = Hex.toHexString(randomBytes(16));
                pins.put(newPinId, new String[]{text(in, "AdminPIN"), text(in, "UserPIN")});
                out.addProperty("PIN_ID", newPinId);
                return answer(OK, out);
            }
            case "15": // 删除应用
                if (pin == null) return answer(NOT_FOUND, null);
                if (!pin[0].equals(text(in, "AdminPIN"))) return answer(PIN_WRONG, null);
                pins.remove(pinId);
                return answer(OK, null);
            case "11": // 校验用户 PIN
                if (pin == null) return answer(NOT_FOUND, null);
                return answer(pin[1].equals(text(in, "PIN")) ? OK : PIN_WRONG, null);
            case "18": // 校验管理员 PIN
                if (pin == null) return answer(NOT_FOUND, null);
                return answer(pin[0].equals(text(in, "AdminPIN")) ? OK : PIN_WRONG, null);
            case "12": { // 修改 PIN
                if (pin == null) return answer(NOT_FOUND, null);
                int index = "ADMIN_TYPE".equals(text(in, "PinType")) ? 0 : 1;
                if (!pin[index].equals(text(in, "OldPIN"))) return answer(PIN_WRONG, null);
                pin[index] = text(in, "NewPIN");
                return answer(OK, null);
            }
            case "13": // 解锁用户 PIN
                if (pin == null) return answer(NOT_FOUND, null);
                if (!pin[0].equals(text(in, "AdminPIN"))) return answer(PIN_WRONG, null);
                pin[1] = text(in, "NewPIN");
                return answer(OK, null);
            case "1": { // 生成协同签名密钥：P = d2^-1·P1 - G
                if (pin == null) return answer(NOT_FOUND, null);
                if (!pin[1].equals(text(in, "PIN"))) return answer(PIN_WRONG, null);
                ECPoint p1 = CURVE.decodePoint(Hex.decode("04" + text(in, "P1")));
                BigInteger d2 = randomScalar();
                ECPoint p = p1.multiply(d2.modInverse(N)).subtract(G).normalize();
                if (p.isInfinity()) return answer(BAD_REQUEST, null);
                String id = Hex.toHexString(randomBytes(32));
                signShares.put(id, d2);
                keyPins.put(id, pinId);
                out.addProperty("pubKey", Hex.toHexString(p.getEncoded(false)));
                out.addProperty("ID", id);
                return answer(OK, out);
            }
            case "2": { // 协同签名第二步
                if (pin == null) return answer(NOT_FOUND, null);
                if (!pin[1].equals(text(in, "PIN"))) return answer(PIN_WRONG, null);
                BigInteger d2 = share(signShares, in, pinId);
                if (d2 == null) return answer(NOT_FOUND, null);
                BigInteger e = new BigInteger(1, Hex.decode(text(in, "IndataData")));
                ECPoint q1 = CURVE.decodePoint(Hex.decode("04" + text(in, "Q1")));
                BigInteger r;
                BigInteger k2;
                BigInteger k3;
                do {
                    k2 = randomScalar();
                    k3 = randomScalar();
                    ECPoint point = q1.multiply(k3).add(G.multiply(k2)).normalize();
                    r = e.add(point.getAffineXCoord().toBigInteger()).mod(N);
                } while (r.signum() == 0);
                out.addProperty("R", hex32(r));
                out.addProperty("S2", hex32(d2.multiply(k3).mod(N)));
                out.addProperty("S3", hex32(d2.multiply(r.add(k2)).mod(N)));
                return answer(OK, out);
            }
            case "17": { // 签名密钥解密第一步：T = d2^-1·C1
                BigInteger d2 = share(signShares, in, pinId);
                if (d2 == null) return answer(NOT_FOUND, null);
                ECPoint c1 = c1(Hex.decode(text(in, "IndataData")));
                out.addProperty("R", Hex.toHexString(c1.multiply(d2.modInverse(N)).normalize().getEncoded(false)));
                return answer(OK, out);
            }
            case "16": { // 导入加密密钥对：ID 为设备的 T' = (d1·d2)^-1·C1
                byte[] cipher = Hex.decode(text(in, "IndataData"));
                ECPoint shared = CURVE.decodePoint(Hex.decode(text(in, "ID"))).subtract(c1(cipher));
                byte[] symmetricKey = sm2Decrypt(cipher, shared);
                if (symmetricKey == null || !"104".equals(text(in, "AsyAlgo"))) return answer(BAD_REQUEST, null);
                byte[] encrypted = Hex.decode(text(in, "P1"));
                byte[] plain = sm4EcbDecrypt(symmetricKey, encrypted);
                BigInteger d = new BigInteger(1, Arrays.copyOfRange(plain, plain.length - 32, plain.length));
                ECPoint expected = CURVE.decodePoint(Hex.decode("04" + text(in, "Q1")));
                if (!G.multiply(d).normalize().equals(expected.normalize())) return answer(BAD_REQUEST, null);
                // d = 2·d1 - d2：服务端留 d2，设备得 d1（00 | 32 字节）
                BigInteger share = randomScalar();
                BigInteger deviceShare = d.add(share).multiply(BigInteger.valueOf(2).modInverse(N)).mod(N);
                String id = Hex.toHexString(randomBytes(32));
                encShares.put(id, share);
                keyPins.put(id, pinId);
                out.addProperty("R", "00" + hex32(deviceShare));
                out.addProperty("ID", id);
                return answer(OK, out);
            }
            case "8": { // 加密密钥解密：C1·d2
                BigInteger share = share(encShares, in, pinId);
                if (share == null) return answer(NOT_FOUND, null);
                ECPoint c1 = c1(Hex.decode(text(in, "IndataData")));
                out.addProperty("R", Hex.toHexString(c1.multiply(share).normalize().getEncoded(false)));
                return answer(OK, out);
            }
            default:
                return answer(BAD_REQUEST, null);
        }
    }

    /**
     * 密钥 ID 对应的服务端分量，须属于同一应用（PIN_ID）
     */
    private BigInteger share(Map<String, BigInteger> shares, JsonObject in, String pinId) {
        String id = text(in, "ID");
        if (id == null || pinId == null || !pinId.equals(keyPins.get(id.toLowerCase()))) {
            return null;
        }
        return shares.get(id.toLowerCase());
    }

    private static ECPoint c1(byte[] cipher) {
        return CURVE.decodePoint(Arrays.copyOfRange(cipher, 0, 65));
    }

    /**
     * 由共享点解 C1 | C2 | C3，C3 不符时为 null
     */
    private static byte[] sm2Decrypt(byte[] cipher, ECPoint shared) {
        ECPoint s = shared.normalize();
        byte[] x = s.getAffineXCoord().getEncoded();
        byte[] y = s.getAffineYCoord().getEncoded();
        byte[] c2 = Arrays.copyOfRange(cipher, 65, cipher.length - 32);
        byte[] plain = new byte[c2.length];
        byte[] block = new byte[32];
        for (int i = 0, ct = 1; i < c2.length; i++) {
            if (i % 32 == 0) {
                SM3Digest kdf = new SM3Digest();
                kdf.update(x, 0, 32);
                kdf.update(y, 0, 32);
                kdf.update(new byte[]{(byte) (ct >>> 24), (byte) (ct >>> 16), (byte) (ct >>> 8), (byte) ct}, 0, 4);
                kdf.doFinal(block, 0);
                ct++;
            }
            plain[i] = (byte) (c2[i] ^ block[i % 32]);
        }
        SM3Digest digest = new SM3Digest();
        digest.update(x, 0, 32);
        digest.update(plain, 0, plain.length);
        digest.update(y, 0, 32);
        byte[] c3 = new byte[32];
        digest.doFinal(c3, 0);
        return MessageDigest.isEqual(c3, Arrays.copyOfRange(cipher, cipher.length - 32, cipher.length)) ? plain : null;
    }

    private static byte[] sm4EcbDecrypt(byte[] key, byte[] data) {
        SM4Engine engine = new SM4Engine();
        engine.init(false, new KeyParameter(key));
        byte[] out = new byte[data.length];
        for (int i = 0; i + 16 <= data.length; i += 16) {
            engine.processBlock(data, i, out, i);
        }
        return out;
    }

    private JsonObject answer(String errorCode, JsonObject content) {
        JsonObject answer = new JsonObject();
        JsonObject header = new JsonObject();
        header.addProperty("errorCode", errorCode);
        answer.add("message_header", header);
        answer.add("message_content", content == null ? new JsonObject() : content);
        return answer;
    }

    private static String text(JsonObject in, String name) {
        return in != null && in.has(name) && !in.get(name).isJsonNull() ? in.get(name).getAsString() : null;
    }

    private BigInteger randomScalar() {
        BigInteger k;
        do {
            k = BigIntegers.createRandomBigInteger(N.bitLength(), random);
        } while (k.signum() == 0 || k.compareTo(N) >= 0);
        return k;
    }

    private byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return bytes;
    }

    private static String hex32(BigInteger value) {
        return Hex.toHexString(BigIntegers.asUnsignedByteArray(32, value));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
