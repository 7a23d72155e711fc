package app.ui;

import com.lanladex.common.security.provider.NativeAESEncryption;
import com.lanladex.common.security.provider.NativeEncryptionLib;
import com.lanladex.common.security.provider.NativeSHA256Digest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CryptoUtil {
	public static boolean nativeEnabled = false;

	private final static Logger log = LoggerFactory.getLogger(CryptoUtil.class);

	private static SecureRandom random;

	private static BufferCipher defaultCipherFactory = null;
	private static boolean nativeDigestFailed = false;

	public static synchronized SecureRandom getSecureRandom() {
		if (random == null)
			random = new SecureRandom();
		return random;
	}

	public static long alignTo16(long offset) {
		long delta = offset + 16;

		return delta - delta % 16;
	}

	private static BufferCipher createCipherFactory() {
		if (nativeEnabled) {
			try {
				if (NativeEncryptionLib.supportsAES())
					return new NativeAESEncryption();
				else {
					log.debug("Using Java encryption library as native library does not support AES");
					return new JavaBufferCipher();
				}
			} catch (ExceptionInInitializerError e) {
				log.warn("Could not load native encryption library", e);
				return new JavaBufferCipher();
			} catch (UnsatisfiedLinkError e) {
				log.warn("Could not load native encryption library", e);
				return new JavaBufferCipher();
			} catch (NoClassDefFoundError e) {
				log.warn("Could not load native encryption library", e);
				return new JavaBufferCipher();
			}
		} else
			return new JavaBufferCipher();
	}

	public static KeyPairSpec generateKeyPair(int length) {
		final KeyGenParams params = new KeyGenParams(new BigInteger("3", 10), CryptoUtil.getSecureRandom(), length, 25);
		final KeyPairBuilder generator = new KeyPairBuilder();
		generator.init(params);
		final KeyPairSpec pair = generator.generateKeyPair();
		if (outputSize(pair.getPublic()) < 117 || outputSize(pair.getPrivate()) < 117) {
			return generateKeyPair(length);
		}
		return pair;
	}

	private static int outputSize(CipherParams pubParams) {
		final RsaEngine engine = new RsaEngine();
		engine.init(true, pubParams);
		return engine.getOutputSize();
	}

	public static KeyMaterial newSymmetricKey(int length) {
		final byte[] bytes = new byte[length / 8];
		getSecureRandom().nextBytes(bytes);
		return new KeyMaterial(bytes);
	}

	public static KeySpec decodePrivateKey(byte[] encoded) {
		try {
			return (KeySpec) PrivateKeyParser.parse(encoded);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static byte[] keyBytes(KeyMaterial symKey) {
		return symKey.getBytes();
	}

	public static KeyMaterial wrapKey(byte[] bytes) {
		return new KeyMaterial(bytes);
	}

	public static PrivateKeySpec decodePublicKey(byte[] encoded) {
		try {
			return (PrivateKeySpec) PublicKeyParser.parse(encoded);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static byte[] encodePublicKey(PrivateKeySpec privKey) {
		try {
			RsaPrivateKeyStruct detailedKey = new RsaPrivateKeyStruct(privKey.getModulus(), privKey.getPublicExponent(), privKey.getExponent(), privKey.getP(), privKey.getQ(), privKey.getDp(), privKey.getDq(), privKey.getQInv());
			return new PrivateKeyInfo(new AlgorithmId(AsnOids.RSA_ENCRYPTION), detailedKey.toAsn1()).getEncoded();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static byte[] encodePublicKeyRaw(PrivateKeySpec privKey) {
		try {
			return new RsaPrivateKeyStruct(privKey.getModulus(), privKey.getPublicExponent(), privKey.getExponent(), privKey.getP(), privKey.getQ(), privKey.getDp(), privKey.getDq(), privKey.getQInv()).getEncoded();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static byte[] encodePrivateKey(KeySpec pubKey) {
		try {
			RsaPublicKeyStruct detailedKey = new RsaPublicKeyStruct(pubKey.getModulus(), pubKey.getExponent());
			return new PublicKeyInfo(new AlgorithmId(AsnOids.RSA_ENCRYPTION), detailedKey).getEncoded();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static byte[] encrypt(KeySpec key, byte[] data) throws DecryptException {
		return rsaCrypt(key, data, true);
	}

	public static byte[] decrypt(KeySpec key, byte[] data) throws DecryptException {
		return rsaCrypt(key, data, false);
	}

	private static byte[] rsaCrypt(KeySpec key, byte[] data, boolean enc) throws DecryptException {
		final RsaEngine engine = new RsaEngine();
		engine.init(enc, key);
		final Pkcs1Cipher cipher = new Pkcs1Cipher(engine);
		CipherParams p = key;
		p = new KeyWithRandom(p, getSecureRandom());
		cipher.init(enc, p);

		return cipher.processBlock(data, 0, data.length);
	}

	public static byte[] sign(KeySpec privKey, byte[] data) throws DecryptException {
		final DigestSigner signer = new DigestSigner(new Sha256DigestImpl());
		signer.init(true, privKey);
		signer.update(data, 0, data.length);
		return signer.generateSignature();
	}

	public static ByteBuffer process(KeyMaterial symKey, ByteBuffer buff, int[] iv, boolean encrypt, boolean raw) {
		if (iv == null) {
			return new JavaBufferCipher().encrypt(symKey, buff, null, encrypt, raw);
		} else {
			final byte[] ivBytes = keyFromInts(symKey, iv);
			return getCipherFactory().encrypt(symKey, buff, ivBytes, encrypt, raw);
		}
	}

	private static BufferCipher getCipherFactory() {
		if (defaultCipherFactory == null)
			defaultCipherFactory = createCipherFactory();
		return defaultCipherFactory;
	}

	public static void process(KeyMaterial symKey, ByteBuffer buff, ByteBuffer encBuff, int[] iv, boolean encrypt, boolean raw) {
		if (iv == null) {
			new JavaBufferCipher().encrypt(symKey, buff, encBuff, null, encrypt, raw);
		} else {
			byte[] ivBytes = keyFromInts(symKey, iv);
			getCipherFactory().encrypt(symKey, buff, encBuff, ivBytes, encrypt, raw);
		}
	}

	private static byte[] keyFromInts(KeyMaterial symKey, int[] iv) {
		if (iv.length == 0 || iv[0] == 0)
			return new byte[16];

		ByteBuffer hint = ByteBuffer.allocate(16);
		hint.putInt(iv[0]);
		hint.putInt(iv[1 % iv.length]);
		hint.putInt(iv[2 % iv.length]);
		hint.putInt(iv[3 % iv.length]);
		Digest digest = new Sha256DigestImpl();
		byte[] buff = hint.array();

		byte[] keyBytes = keyBytes(symKey);
		digest.update(keyBytes, 0, keyBytes.length);
		digest.update(buff, 0, buff.length);
		byte[] digestBytes = new byte[digest.getDigestSize()];
		digest.digestInto(digestBytes, 0);

		System.arraycopy(digestBytes, 2, buff, 0, 16);

		return buff;
	}

	public static boolean keysEqual(KeyMaterial symKeyA, KeyMaterial symKeyB) {
		return WireCodec.equals(symKeyA.getBytes(), symKeyB.getBytes());
	}

	public static int keyHash(KeyMaterial symKey) {
		return Arrays.hashCode(symKey.getBytes());
	}

	public static Digest2 newSha256Digest() {
		return new ByteBufferDigest(new Sha256Digest());
	}

	public static Digest2 selectDigest() {
		if (!nativeEnabled || nativeDigestFailed)
			return new ByteBufferDigest(new Sha256DigestImpl());
		try {
			if (NativeEncryptionLib.supportsSHA256Digest())
				return new NativeSHA256Digest();
			else {
				log.debug("Using Java digest library as native library does not support SHA-256");
			}
		} catch (ExceptionInInitializerError e) {
			log.warn("Could not load native encryption library", e);
		} catch (UnsatisfiedLinkError e) {
			log.warn("Could not load native encryption library", e);
		} catch (NoClassDefFoundError e) {
			log.warn("Could not load native encryption library", e);
		}
		nativeDigestFailed = true;
		return new ByteBufferDigest(new Sha256DigestImpl());
	}

	public static byte[] hashKeyed(KeyMaterial key, byte[] bytes) {
		final Digest2 digest = selectDigest();
		return hashWith(key, bytes, digest);
	}

	static byte[] hashWith(KeyMaterial symKey, byte[] buff, Digest2 digest) {
		try {
			final Hmac hmac = new Hmac(new DigestAdapter(digest, "SHA-256"));
			hmac.init(symKey);
			hmac.update(buff, 0, buff.length);
			final int macSize = hmac.getMacSize();
			assert 32 == macSize;
			byte[] mac = new byte[macSize];
			int length = hmac.doFinal(mac, 0);
			assert macSize == length;
			return mac;
		} finally {
			digest.dispose();
		}
	}

	public static Digest newHashEngine() {
		return new HashEngineImpl();
	}

	public static byte[] deriveKey(String salt, String password, int iterations, int len) {
		try {
			final PbeKeyGenerator pbeGen = new PbeKeyGenerator();
			pbeGen.init(password.getBytes("UTF-8"), salt.getBytes("UTF-8"), iterations);
			return ((KeyMaterial) pbeGen.generateKey(len * 8)).getBytes();
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

}
