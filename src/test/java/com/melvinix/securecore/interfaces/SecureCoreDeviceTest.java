/*
 * Robolectric tests that drive SecureCoreDevice through its device, application, container,
 * session-key and hash interfaces, with a fresh SecurityServer for each test, and check the
 * results against Bouncy Castle's SM2, SM3 and SM4. setUp starts the server and swaps the
 * process-wide HTTPS socket factory. It then sets a fixed ANDROID_ID, initializes the device and
 * points it at the server. tearDown undoes these steps. The private helpers build cooperative
 * signing containers, convert points into key blobs and produce reference SM2 and SM4 output. The
 * tests cover signing, session-key wrapping, key import, encryption, null handling, PIN counters,
 * application lifecycle, digest handles and the SignJni two-party signing steps.
 */
package com.melvinix.securecore.interfaces;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.provider.Settings;

import com.melvinix.securecore.bean.Algorithm;
import com.melvinix.securecore.bean.BlockCipherParam;
import com.melvinix.securecore.bean.ECCCipherBlob;
import com.melvinix.securecore.bean.ECCKeyPairBlob;
import com.melvinix.securecore.bean.ECCPublicKeyBlob;
import com.melvinix.securecore.bean.ECCSignatureBlob;
import com.melvinix.securecore.bean.EnvelopedKeyBlob;
import com.melvinix.securecore.bean.PKI_DATA;
import com.melvinix.securecore.bean.PLong;
import com.melvinix.securecore.bean.ResultCode;
import com.melvinix.securecore.bean.ServerInfo;
import com.melvinix.securecore.exception.SecureCoreException;
import com.melvinix.securecore.interfaces.OriginInterfaces.SignJni;
import com.melvinix.securecore.server.SecurityServer;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/** The secure-core soft device driven as a caller would, against the security server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SecureCoreDeviceTest {

    /**
     * User PIN for every application created here; the tests use "11112222" and "00000000" as
     * wrong values.
     */
    private static final String PIN = "12345678";
    private static final String ADMIN_PIN = "87654321";
    /**
     * The 16-byte ID that goes into the SM2 Z value on the Bouncy Castle side; the device's digest
     * and verification checks only pass if they hash with the same ID.
     */
    private static final byte[] USER_ID = "1234567812345678".getBytes(StandardCharsets.US_ASCII);
    private static final X9ECParameters SM2_CURVE = GMNamedCurves.getByName("sm2p256v1");
    /**
     * The domain is built from the curve, G and N only, so Bouncy Castle takes the cofactor to be
     * one.
     */
    private static final ECDomainParameters DOMAIN = new ECDomainParameters(SM2_CURVE.getCurve(), SM2_CURVE.getG(), SM2_CURVE.getN());

    /**
     * One generator is shared for key pairs, IVs, session data and the randomness in SM2
     * encryption and signing.
     */
    private final SecureRandom random = new SecureRandom();
    private SecurityServer server;
    private SSLSocketFactory defaultSocketFactory;
    /**
     * A single entry pointing at the local server; it is passed both to setServerAuthInfo and to
     * every cooperative key generation.
     */
    private List<ServerInfo> serverInfos;
    private ILocalDevice device;

    @Before
    public void setUp() throws Exception {
        // The server is started before anything else so that its port is known when serverInfos is
        // built.
        server = SecurityServer.start();
        // The client checks the server's certificate as on a device; here it trusts only the stand-in's.
        defaultSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(SecurityServer.clientSocketFactory());
        serverInfos = Collections.singletonList(new ServerInfo("127.0.0.1", server.getPort()));
        Context context = RuntimeEnvironment.getApplication();
        // The device is given the same ANDROID_ID on every run, and this value is written before
        // Initialize reads anything from the context.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e12ab34cd");
        device = SecureCoreDevice.getInstance();
        // Each test relies on both of these returning SAR_OK; the two empty strings are the
        // arguments that precede the server list.
        assertEquals(ResultCode.SAR_OK, device.Initialize(context));
        assertEquals(ResultCode.SAR_OK, device.setServerAuthInfo("", "", serverInfos));
    }

    @After
    public void tearDown() {
        // The device is disconnected before the server stops; if a test has replaced the field,
        // the replacement is the one disconnected here.
        device.SKF_DisconnectDev();
        server.stop();
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultSocketFactory);
    }

    /** Application + container with a cooperative sign key generated with the server. */
    private ILocalContainer signContainer(String applicationName, ECCPublicKeyBlob signKey) throws SecureCoreException {
        // Both PINs are set at creation; the container's own name is fixed, so the application
        // name has to differ between calls within one test.
        ILocalApplication application = device.SKF_CreateApplication(applicationName, PIN, ADMIN_PIN);
        ILocalContainer container = application.SKF_CreateContainer("sign");
        assertEquals(ResultCode.SAR_OK, container.SKF_GenECCKeyPair(PIN, Algorithm.SGD_SM2_1, "127.0.0.1", "", serverInfos, signKey));
        return container;
    }

    private static boolean bcVerify(byte[] publicKey, byte[] data, ECCSignatureBlob signature) {
        // PlainDSAEncoding reads the signature as a fixed-length r followed by s, so the bytes
        // passed to verifySignature must have that 64-byte form.
        SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
        // publicKey is expected in uncompressed form, 0x04 followed by X and Y, as
        // SKF_ExportPublicKey returns it.
        ECPublicKeyParameters key = new ECPublicKeyParameters(DOMAIN.getCurve().decodePoint(publicKey), DOMAIN);
        signer.init(false, new ParametersWithID(key, USER_ID));
        signer.update(data, 0, data.length);
        return signer.verifySignature(signature.getSigndata().getValue());
    }

    private static ECCPublicKeyBlob blob(ECPoint point) {
        // The point is normalized first so that the affine coordinates read below are valid for
        // points in projective form.
        ECPoint p = point.normalize();
        ECCPublicKeyBlob blob = new ECCPublicKeyBlob();
        // getEncoded writes each coordinate at the full field length, 32 bytes on this curve, so
        // leading zero bytes are kept.
        blob.setXCoordinate(p.getAffineXCoord().getEncoded());
        blob.setYCoordinate(p.getAffineYCoord().getEncoded());
        return blob;
    }

    private AsymmetricCipherKeyPair bcKeyPair() {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(DOMAIN, random));
        return generator.generateKeyPair();
    }

    private byte[] bcEncrypt(ECPoint publicKey, byte[] data) throws Exception {
        // C1C2C3 output is the 65-byte point C1, then C2 with the same length as the input, then
        // the 32-byte SM3 value C3; the device's ciphertext has the same layout.
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C2C3);
        engine.init(true, new ParametersWithRandom(new ECPublicKeyParameters(publicKey, DOMAIN), random));
        return engine.processBlock(data, 0, data.length);
    }

    private static byte[] bcSm4(BlockCipher mode, byte[] key, byte[] iv, byte[] data) throws Exception {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(mode, new PKCS7Padding());
        // A null IV selects plain ECB with the key alone; otherwise the IV is attached for CBC.
        cipher.init(true, iv == null ? new KeyParameter(key) : new ParametersWithIV(new KeyParameter(key), iv));
        // getOutputSize is an upper bound. The real length is processBytes plus doFinal, and the
        // array is trimmed to it: a 20-byte input gets 12 bytes of PKCS7 padding and comes out as
        // 32 bytes.
        byte[] out = new byte[cipher.getOutputSize(data.length)];
        int len = cipher.processBytes(data, 0, data.length, out, 0);
        len += cipher.doFinal(out, len);
        return Arrays.copyOf(out, len);
    }

    @Test
    public void cooperativeSignatureVerifiesWithContainerPublicKeyAndFailsOnChangedData() throws Exception {
        ECCPublicKeyBlob signKey = new ECCPublicKeyBlob();
        ILocalContainer container = signContainer("signApp", signKey);
        // The exported key is 65 bytes: 0x04 and the two 32-byte coordinates.
        byte[] publicKey = container.SKF_ExportPublicKey(true);
        assertEquals(65, publicKey.length);
        // signKey's string form is expected to be the uppercase hex of X then Y, so prefixing "04"
        // must reproduce the exported bytes.
        assertEquals("04" + signKey, org.bouncycastle.util.encoders.Hex.toHexString(publicKey).toUpperCase());

        // The two messages differ only in the amount, so any verification that passes for the
        // changed one would mean the amount is not covered.
        byte[] data = "转账 1000.00 元至 6222 0200 1234".getBytes(StandardCharsets.UTF_8);
        byte[] changed = "转账 9000.00 元至 6222 0200 1234".getBytes(StandardCharsets.UTF_8);
        ECCSignatureBlob signature = new ECCSignatureBlob();
        assertEquals(ResultCode.SAR_OK, container.SKF_ECCHashAndSignData(PIN, data, signature));

        // Bouncy Castle and the device must agree on both outcomes: the original data verifies and
        // the changed data does not.
        assertTrue(bcVerify(publicKey, data, signature));
        assertFalse(bcVerify(publicKey, changed, signature));
        assertEquals(ResultCode.SAR_OK, device.SKF_ECCHashAndVerify(signKey, data, signature));
        assertNotEquals(ResultCode.SAR_OK, device.SKF_ECCHashAndVerify(signKey, changed, signature));

        // A wrong PIN gives SAR_PINERR as a result code rather than an exception.
        assertEquals(ResultCode.SAR_PINERR, container.SKF_ECCHashAndSignData("00000000", data, new ECCSignatureBlob()));
    }

    /**
     * One wrong PIN on the hex-string signing call uses up one retry, just as a wrong
     * SKF_VerifyPIN does.
     */
    @Test
    public void wrongPinOnTheHexStringSigningCallCostsOneRetry() throws Exception {
        ILocalApplication application = device.SKF_CreateApplication("hexSignApp", PIN, ADMIN_PIN);
        ILocalContainer container = application.SKF_CreateContainer("sign");
        // generateECCKeyPair's public key is hex without the leading 04, so it is added here to
        // form the uncompressed point string.
        String publicKey = "04" + device.generateECCKeyPair().getPublicKey();
        assertEquals(ResultCode.SAR_PINERR, container.SKF_ECCHashAndSignData("00000000", "0102", publicKey, new ECCSignatureBlob()));
        PLong retry = new PLong();
        assertEquals(ResultCode.SAR_PINERR, application.SKF_VerifyPIN(1, "11112222", retry));
        // A first wrong VerifyPIN on a new application reports 5; this one reports 4 because the
        // signing call already consumed one retry.
        assertEquals(4, retry.getRetryTime());
    }

    @Test
    public void sessionKeyWrappedToSignKeyIsRecoveredByCooperativeDecryption() throws Exception {
        ECCPublicKeyBlob signKey = new ECCPublicKeyBlob();
        ILocalContainer container = signContainer("sessionApp", signKey);
        ECCCipherBlob wrapped = new ECCCipherBlob();
        // The session key is wrapped to the container's own sign key, so unwrapping it requires
        // the cooperative decryption with the server.
        ISessionKey sender = container.SKF_ECCExportSessionKey(Algorithm.SGD_SM4_CBC, signKey, wrapped);
        // The import uses the PIN to recover the same key as the sender, so both objects can be
        // initialized with one parameter set below.
        ISessionKey receiver = container.SKF_ImportSessionKey(PIN, Algorithm.SGD_SM4_CBC, wrapped.getCipher());

        BlockCipherParam param = new BlockCipherParam();
        // A 128-bit random integer is written as exactly 16 bytes, padded with leading zeros when
        // it is shorter; the same IV is used on both sides.
        param.setIV(BigIntegers.asUnsignedByteArray(16, BigIntegers.createRandomBigInteger(128, random)));
        byte[] message = "会话密钥保护的报文".getBytes(StandardCharsets.UTF_8);
        assertEquals(ResultCode.SAR_OK, sender.SKF_EncryptInit(param));
        byte[] cipher = sender.SKF_Encrypt(message);
        assertEquals(ResultCode.SAR_OK, receiver.SKF_DecryptInit(param));
        assertArrayEquals(message, receiver.SKF_Decrypt(cipher));

        try {
            // With a wrong PIN the unwrap fails inside decryption, so the error code is
            // SAR_DECRYPTERR and not SAR_PINERR.
            container.SKF_ImportSessionKey("00000000", Algorithm.SGD_SM4_CBC, wrapped.getCipher());
            fail("wrong PIN must not unwrap the session key");
        } catch (SecureCoreException expected) {
            assertEquals(ResultCode.SAR_DECRYPTERR.value(), expected.getErrorCode());
        }
    }

    /**
     * Builds an enveloped key the way an issuer would: the private scalar is encrypted under a
     * fresh SM4 key, and that key is SM2-encrypted to the container's sign key.
     */
    @Test
    public void importedEncryptionKeyDecryptsWithServerShare() throws Exception {
        ECCPublicKeyBlob signKey = new ECCPublicKeyBlob();
        ILocalContainer container = signContainer("encApp", signKey);

        AsymmetricCipherKeyPair encryptionKey = bcKeyPair();
        ECPoint encryptionPoint = ((ECPublicKeyParameters) encryptionKey.getPublic()).getQ();
        // The scalar is written as exactly 32 bytes, padded with leading zeros, so it fills two
        // SM4 blocks with no padding.
        byte[] d = BigIntegers.asUnsignedByteArray(32, ((ECPrivateKeyParameters) encryptionKey.getPrivate()).getD());
        byte[] symmetricKey = new byte[16];
        random.nextBytes(symmetricKey);
        SM4Engine sm4 = new SM4Engine();
        sm4.init(true, new KeyParameter(symmetricKey));
        byte[] encryptedPrivateKey = new byte[32];
        // A raw SM4Engine handles one 16-byte block per call, so two calls at offsets 0 and 16
        // encrypt the 32 bytes in ECB.
        sm4.processBlock(d, 0, encryptedPrivateKey, 0);
        sm4.processBlock(d, 16, encryptedPrivateKey, 16);

        EnvelopedKeyBlob envelope = new EnvelopedKeyBlob();
        // The algorithm named in the envelope has to match the raw ECB blocks produced above.
        envelope.setSymmAlg(Algorithm.SGD_SM4_ECB.value());
        envelope.setEncryptedPrikey(encryptedPrivateKey);
        envelope.setPubKey(blob(encryptionPoint));
        ECCCipherBlob wrappedKey = new ECCCipherBlob();
        // The symmetric key is encrypted to the container's exported sign public key, so only that
        // container can open the envelope.
        wrappedKey.setCipher(bcEncrypt(DOMAIN.getCurve().decodePoint(container.SKF_ExportPublicKey(true)), symmetricKey));
        envelope.setECCCipherBlob(wrappedKey);
        assertEquals(ResultCode.SAR_OK, container.SKF_ImportECCKeyPair(PIN, envelope));

        byte[] message = "encrypted to the imported key".getBytes(StandardCharsets.UTF_8);
        ECCCipherBlob cipher = new ECCCipherBlob();
        // The message is encrypted to the imported public point; decrypting it through the
        // container shows the imported private key was the one installed.
        cipher.setCipher(bcEncrypt(encryptionPoint, message));
        assertArrayEquals(message, container.SKF_ECCDecrypt(PIN, cipher));
    }

    @Test
    public void sm2EncryptDecryptRoundTripIsStandardAndRejectsTampering() throws Exception {
        ECCKeyPairBlob pair = device.generateECCKeyPair();
        byte[] message = "SM2 明文 round trip".getBytes(StandardCharsets.UTF_8);
        ECCCipherBlob cipher = new ECCCipherBlob();
        assertEquals(ResultCode.SAR_OK, device.SKF_ExtECCEncrypt(pair.getPublicKey(), message, cipher));
        // For n message bytes the ciphertext is 65 + n + 32 bytes; a 10-byte message would give
        // 107.
        assertEquals(65 + message.length + 32, cipher.getCipher().length);
        assertArrayEquals(message, device.SM2Decrypt(pair.getPrivateKey(), cipher.getCipher()));

        // Bouncy Castle decrypting the device's ciphertext in C1C2C3 mode shows that the device
        // uses the standard layout.
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C2C3);
        engine.init(false, new ECPrivateKeyParameters(BigIntegers.fromUnsignedByteArray(pair.getPrivateKey()), DOMAIN));
        assertArrayEquals(message, engine.processBlock(cipher.getCipher(), 0, cipher.getCipher().length));

        byte[] tampered = cipher.getCipher().clone();
        // Index 70 lies in C2, five bytes past the 65-byte C1, so flipping one bit there must make
        // the C3 check fail.
        tampered[70] ^= 1;
        assertNull(device.SM2Decrypt(pair.getPrivateKey(), tampered));
    }

    @Test
    public void shortCiphertextNullArgumentsAndUnmadeStorageGiveResultsNotExceptions() throws Exception {
        ECCKeyPairBlob pair = device.generateECCKeyPair();
        // 96 bytes is shorter than C1 plus C3, which is 97 bytes even for an empty message, so
        // SM2Decrypt returns null instead of throwing.
        assertNull(device.SM2Decrypt(pair.getPrivateKey(), new byte[96]));
        // A null key or a null signature gives SAR_OBJERR from both verify calls.
        assertEquals(ResultCode.SAR_OBJERR, device.SKF_ECCVerify(null, new byte[32], new ECCSignatureBlob()));
        assertEquals(ResultCode.SAR_OBJERR, device.SKF_ECCVerify(pair.getPublicKey(), new byte[32], null));
        assertEquals(ResultCode.SAR_OBJERR, device.SKF_ECCHashAndVerify(null, new byte[32], new ECCSignatureBlob()));

        // The device is replaced with a fresh instance initialized on a directory that does not
        // exist; tearDown then disconnects this new device.
        device.SKF_DisconnectDev();
        device = SecureCoreDevice.getInstance();
        Context context = RuntimeEnvironment.getApplication();
        device.Initialize(new File(context.getFilesDir(), "notMadeYet").getPath(), context);
        List<String> names = new ArrayList<>();
        assertEquals(ResultCode.SAR_OK, device.SKF_EnumApplication(names));
        // Enumerating applications on storage that has not been created yet succeeds and returns
        // an empty list.
        assertTrue(names.isEmpty());
    }

    @Test
    public void sm3DigestAndSm4SessionKeysMatchBouncyCastle() throws Exception {
        AsymmetricCipherKeyPair keyPair = bcKeyPair();
        ECCPublicKeyBlob publicKey = blob(((ECPublicKeyParameters) keyPair.getPublic()).getQ());
        byte[] data = "SM3 with the SM2 Z value".getBytes(StandardCharsets.UTF_8);
        SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
        // Bouncy Castle signs SM3(Z | M), with Z taken from USER_ID and the public key.
        signer.init(true, new ParametersWithID(new ParametersWithRandom(keyPair.getPrivate(), random), USER_ID));
        signer.update(data, 0, data.length);
        byte[] rs = signer.generateSignature();
        ECCSignatureBlob signature = new ECCSignatureBlob();
        // The plain encoding gives 64 bytes, which are split into r (bytes 0 to 31) and s (bytes
        // 32 to 63).
        signature.setR(Arrays.copyOfRange(rs, 0, 32));
        signature.setS(Arrays.copyOfRange(rs, 32, 64));
        // Bouncy Castle signed SM3(Z | M); the device's digest of the same data must be that e.
        byte[] digest = device.SKF_DigestInit(Algorithm.SGD_SM3.value(), publicKey, null).SKF_Digest(data);
        // The digest is checked on its own with SKF_ECCVerify, and the whole hash-and-verify path
        // is then checked on the raw data.
        assertEquals(ResultCode.SAR_OK, device.SKF_ECCVerify(publicKey, digest, signature));
        assertEquals(ResultCode.SAR_OK, device.SKF_ECCHashAndVerify(publicKey, data, signature));

        ECCKeyPairBlob pair = device.generateECCKeyPair();
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        BlockCipherParam param = new BlockCipherParam();
        param.setIV(iv);
        byte[] message = "SM4 会话密钥加密的数据，长度不是 16 的倍数".getBytes(StandardCharsets.UTF_8);
        // The same key pair, IV and message are used for ECB and CBC; the message length is not a
        // multiple of 16, so PKCS7 padding always adds bytes.
        for (Algorithm algorithm : new Algorithm[]{Algorithm.SGD_SM4_ECB, Algorithm.SGD_SM4_CBC}) {
            ECCCipherBlob wrapped = new ECCCipherBlob();
            ISessionKey sessionKey = exportSessionKey(algorithm, pair, wrapped);
            // Opening the wrapped key with the pair's private key recovers the raw 16-byte SM4
            // key, which the reference cipher needs.
            byte[] key = device.SM2Decrypt(pair.getPrivateKey(), wrapped.getCipher());
            assertEquals(16, key.length);
            assertEquals(ResultCode.SAR_OK, sessionKey.SKF_EncryptInit(param));
            byte[] cipher = sessionKey.SKF_Encrypt(message);
            BlockCipher mode = algorithm == Algorithm.SGD_SM4_CBC ? CBCBlockCipher.newInstance(new SM4Engine()) : new SM4Engine();
            // The device's output must match Bouncy Castle's PKCS7 output for both modes; in ECB
            // the reference cipher gets no IV, so the IV in param must have no effect on the
            // result.
            assertArrayEquals(bcSm4(mode, key, algorithm == Algorithm.SGD_SM4_CBC ? iv : null, message), cipher);
            assertEquals(ResultCode.SAR_OK, sessionKey.SKF_DecryptInit(param));
            assertArrayEquals(message, sessionKey.SKF_Decrypt(cipher));
        }
    }

    /** A session key made in a container and wrapped to {@code pair}'s public key. */
    private ISessionKey exportSessionKey(Algorithm algorithm, ECCKeyPairBlob pair, ECCCipherBlob wrapped) throws SecureCoreException {
        // The algorithm's ordinal gives each loop pass its own application name.
        ILocalApplication application = device.SKF_CreateApplication("sm4App" + algorithm.ordinal(), PIN, ADMIN_PIN);
        ILocalContainer container = application.SKF_CreateContainer("session");
        return container.SKF_ECCExportSessionKey(algorithm, pair.getPublicKey(), wrapped);
    }

    @Test
    public void wrongUserPinIsCountedDownAndRefusedUntilUnblocked() throws Exception {
        ILocalApplication application = device.SKF_CreateApplication("pinApp", PIN, ADMIN_PIN);
        PLong retry = new PLong();
        // A first wrong user PIN (type 1) leaves 5 retries.
        assertEquals(ResultCode.SAR_PINERR, application.SKF_VerifyPIN(1, "11112222", retry));
        assertEquals(5, retry.getRetryTime());
        // A correct PIN does not restore the count: the next wrong PIN leaves 4, then 3, 2, 1 and
        // 0.
        assertEquals(ResultCode.SAR_OK, application.SKF_VerifyPIN(1, PIN, retry));
        for (int remaining = 4; remaining >= 0; remaining--) {
            assertEquals(ResultCode.SAR_PINERR, application.SKF_VerifyPIN(1, "11112222", retry));
            assertEquals(remaining, retry.getRetryTime());
        }
        // With no retries left, even the correct PIN is refused with SAR_PINLOCKED.
        assertEquals(ResultCode.SAR_PINLOCKED, application.SKF_VerifyPIN(1, PIN, retry));

        // A wrong admin PIN (type 0) gives SAR_PINERR while the user PIN is locked.
        assertEquals(ResultCode.SAR_PINERR, application.SKF_VerifyPIN(0, "00000000", retry));
        // Unblocking with a wrong admin PIN gives SAR_FAIL and not SAR_PINERR.
        assertEquals(ResultCode.SAR_FAIL, application.SKF_UnblockPIN("00000000", "24681357", retry));
        assertEquals(ResultCode.SAR_OK, application.SKF_UnblockPIN(ADMIN_PIN, "24681357", retry));
        // After unblocking, the user PIN is the new value and reports 6 retries; the old PIN is
        // then rejected.
        assertEquals(6, retry.getRetryTime());
        assertEquals(ResultCode.SAR_OK, application.SKF_VerifyPIN(1, "24681357", retry));
        assertEquals(ResultCode.SAR_PINERR, application.SKF_VerifyPIN(1, PIN, retry));
    }

    @Test
    public void closedApplicationIsDeletedWhileAnotherStaysOpen() throws Exception {
        ILocalApplication closed = device.SKF_CreateApplication("dropApp", PIN, ADMIN_PIN);
        ILocalApplication kept = device.SKF_CreateApplication("keepApp", PIN, ADMIN_PIN);
        // Only dropApp is closed; keepApp stays open.
        assertEquals(ResultCode.SAR_OK, closed.SKF_CloseApplication());
        // opening an open application, past a closed one, gives the open one
        assertSame(kept, device.SKF_OpenApplication("keepApp"));

        // Deleting the closed application needs the admin PIN, and the enumeration below then
        // lists keepApp but not dropApp.
        assertEquals(ResultCode.SAR_OK, device.SKF_DeleteApplication("dropApp", ADMIN_PIN));
        List<String> names = new ArrayList<>();
        device.SKF_EnumApplication(names);
        assertTrue(names.contains("keepApp"));
        assertFalse(names.contains("dropApp"));
    }

    @Test
    public void changedUserPinReplacesTheOldOneOnBothHalves() throws Exception {
        ILocalApplication application = device.SKF_CreateApplication("changeApp", PIN, ADMIN_PIN);
        PLong retry = new PLong();
        // A change with a wrong old PIN gives SAR_PINERR; after the correct change only the new
        // PIN verifies.
        assertEquals(ResultCode.SAR_PINERR, application.SKF_ChangePIN(1, "11112222", "13572468", retry));
        assertEquals(ResultCode.SAR_OK, application.SKF_ChangePIN(1, PIN, "13572468", retry));
        assertEquals(ResultCode.SAR_OK, application.SKF_VerifyPIN(1, "13572468", retry));
        assertEquals(ResultCode.SAR_PINERR, application.SKF_VerifyPIN(1, PIN, retry));
    }

    @Test
    public void changedAdminPinLeavesTheUserPinAndItsRetriesAsTheyWere() throws Exception {
        ILocalApplication application = device.SKF_CreateApplication("adminApp", PIN, ADMIN_PIN);
        PLong retry = new PLong();
        // Changing the admin PIN does not touch the user PIN, which still verifies unchanged.
        assertEquals(ResultCode.SAR_OK, application.SKF_ChangePIN(0, ADMIN_PIN, "24681357", retry));
        assertEquals(ResultCode.SAR_OK, application.SKF_VerifyPIN(0, "24681357", retry));
        assertEquals(ResultCode.SAR_OK, application.SKF_VerifyPIN(1, PIN, retry));
        assertEquals(ResultCode.SAR_PINERR, application.SKF_VerifyPIN(0, ADMIN_PIN, retry));
        assertEquals(ResultCode.SAR_PINERR, application.SKF_VerifyPIN(1, "11112222", retry));
        // One wrong user PIN after the admin change leaves 5, the same as on a new application, so
        // the admin change did not alter the user counter.
        assertEquals(5, retry.getRetryTime());
    }

    @Test
    public void anApplicationWithAnEmptyUserPinOrNoAdminPinIsRefusedAndNotMade() throws Exception {
        try {
            // An empty user PIN and a null admin PIN both throw SecureCoreException with
            // SAR_INVALIDPARAMERR.
            device.SKF_CreateApplication("emptyPinApp", "", ADMIN_PIN);
            fail("an empty user PIN must not create the application");
        } catch (SecureCoreException expected) {
            assertEquals(ResultCode.SAR_INVALIDPARAMERR.value(), expected.getErrorCode());
        }
        try {
            device.SKF_CreateApplication("noAdminPinApp", PIN, null);
            fail("a missing admin PIN must not create the application");
        } catch (SecureCoreException expected) {
            assertEquals(ResultCode.SAR_INVALIDPARAMERR.value(), expected.getErrorCode());
        }
        // Neither refused name may appear in the enumeration afterwards.
        List<String> names = new ArrayList<>();
        device.SKF_EnumApplication(names);
        assertFalse(names.contains("emptyPinApp"));
        assertFalse(names.contains("noAdminPinApp"));
    }

    @Test
    public void aSecondDigestHandleLeavesAMultiPartDigestOfTheFirstAsItWas() throws Exception {
        ECCPublicKeyBlob firstKey = blob(((ECPublicKeyParameters) bcKeyPair().getPublic()).getQ());
        ECCPublicKeyBlob secondKey = blob(((ECPublicKeyParameters) bcKeyPair().getPublic()).getQ());
        byte[] head = "first part, ".getBytes(StandardCharsets.UTF_8);
        byte[] tail = "second part".getBytes(StandardCharsets.UTF_8);
        byte[] whole = "first part, second part".getBytes(StandardCharsets.UTF_8);
        // Reference values come from one-shot digests on separate handles: the whole text with the
        // first key and only the tail with the second.
        byte[] expected = device.SKF_DigestInit(Algorithm.SGD_SM3.value(), firstKey, null).SKF_Digest(whole);
        byte[] expectedOther = device.SKF_DigestInit(Algorithm.SGD_SM3.value(), secondKey, null).SKF_Digest(tail);

        // head followed by tail is exactly the whole text, so the multi-part digest of the first
        // handle must equal its one-shot value.
        IHash first = device.SKF_DigestInit(Algorithm.SGD_SM3.value(), firstKey, null);
        assertEquals(ResultCode.SAR_OK, first.SKF_DigestUpdate(head));
        IHash second = device.SKF_DigestInit(Algorithm.SGD_SM3.value(), secondKey, null);
        assertEquals(ResultCode.SAR_OK, second.SKF_DigestUpdate(tail));
        // The second handle is updated between the first handle's two updates; the final values
        // show that each handle keeps its own state.
        assertEquals(ResultCode.SAR_OK, first.SKF_DigestUpdate(tail));
        assertArrayEquals(expected, first.SKF_DigestFinal());
        assertArrayEquals(expectedOther, second.SKF_DigestFinal());
    }

    /**
     * Runs the SignJni two-party steps in order, and each call's filled PKI_DATA outputs are
     * passed into the next call; every call must return 0.
     */
    @Test
    public void theServerSigningStepHandsBackRAndS2SoTheCombinedSignatureVerifies() {
        SignJni signJni = new SignJni();
        PKI_DATA d1 = new PKI_DATA();
        PKI_DATA p1 = new PKI_DATA();
        assertEquals(0, signJni.SDF_GenerateKeyPair_ECC_PartOne(0, 0, 256, new PKI_DATA(), d1, p1));
        PKI_DATA d2 = new PKI_DATA();
        PKI_DATA publicKey = new PKI_DATA();
        // PartTwo of key generation takes a value filled by PartOne and returns the public key
        // used for verification at the end.
        assertEquals(0, signJni.SDF_GenerateKeyPair_ECC_PartTwo(0, 0, 256, new PKI_DATA(), p1, d2, publicKey));

        // A random 32-byte value is signed in place of a computed digest.
        byte[] e = new byte[32];
        random.nextBytes(e);
        PKI_DATA q1 = new PKI_DATA();
        PKI_DATA k1 = new PKI_DATA();
        assertEquals(0, signJni.SDF_ExternalSign_ECC_PartOne_Step1(0, 0, q1, k1));
        PKI_DATA s3 = new PKI_DATA();
        PKI_DATA r = new PKI_DATA();
        PKI_DATA s2 = new PKI_DATA();
        // The server-side step fills three outputs, and two of them must be 32 bytes each.
        assertEquals(0, signJni.SDF_ExternalSign_ECC_PartTwo(0, 0, new PKI_DATA(), new PKI_DATA(e), q1, d2, new PKI_DATA(), s3, r, s2));
        assertEquals(32, r.getSize());
        assertEquals(32, s2.getSize());
        PKI_DATA signature = new PKI_DATA();
        // Step2 combines values from PartOne, from Step1 and from the server step into the final
        // signature.
        assertEquals(0, signJni.SDF_ExternalSign_ECC_PartOne_Step2(0, 0, d1, k1, r, s2, s3, signature));
        // The first 32 bytes of the signature must be the r returned by the server step.
        assertArrayEquals(r.getValue(), Arrays.copyOfRange(signature.getValue(), 0, 32));
        // Verification against the public key from key generation must return 0 for the combined
        // signature.
        assertEquals(0, signJni.SDF_ExternalVerify_ECC(0, 0, publicKey, new PKI_DATA(e), signature));
    }
}
