/*
 * A static toolkit for RSA key generation, PKCS #1, PKCS #8 and X.509 key encoding and decoding,
 * PKCS #1 v1.5 RSA encryption and SHA-256 signing, AES buffer encryption, SHA-256 digests with
 * HMAC, and PKCS #5 v2 key derivation, all on Bouncy Castle. Native AES and SHA-256 are used only
 * when nativeEnabled is set and the native library loads and reports support; otherwise Java
 * implementations serve. The AES implementation is picked once and cached, while the digest choice
 * is made per call and falls back for good after a failure. All randomness comes from one lazily
 * created SecureRandom.
 */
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

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.RSAPrivateKey;
import org.bouncycastle.asn1.pkcs.RSAPublicKey;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.crypto.signers.RSADigestSigner;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.crypto.util.PublicKeyFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CryptoUtil {
	/**
	 * Must be set before the first AES choice is cached, because later changes do not replace that
	 * cipher; selectDigest reads it on every call.
	 */
	public static boolean nativeEnabled = false;

	private final static Logger log = LoggerFactory.getLogger(CryptoUtil.class);

	private static SecureRandom random;

	private static BufferCipher defaultCipherFactory = null;
	/**
	 * Set after any failed native attempt, including a library without SHA-256, so later calls go
	 * straight to Java.
	 */
	private static boolean nativeDigestFailed = false;

	public static synchronized SecureRandom getSecureRandom() {
		if (random == null)
			random = new SecureRandom();
		return random;
	}

	/**
	 * Rounds offset + 16 down to a multiple of 16: 20 gives 36 - 4 = 32, and 32 gives 48.
	 */
	public static long alignTo16(long offset) {
		long delta = offset + 16;

		return delta - delta % 16;
	}

	/**
	 * Native AES is used only when it is enabled and the library both loads and supports AES; load
	 * errors are logged and fall back to Java.
	 */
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

	public static AsymmetricCipherKeyPair generateKeyPair(int length) {
		// Public exponent 65537, prime certainty 25, and a modulus length given in bits.
		final RSAKeyGenerationParameters params = new RSAKeyGenerationParameters(new BigInteger("65537", 10), CryptoUtil.getSecureRandom(), length, 25);
		final RSAKeyPairGenerator generator = new RSAKeyPairGenerator();
		generator.init(params);
		final AsymmetricCipherKeyPair pair = generator.generateKeyPair();
		// Generates again until both keys give an RSA output block of at least 117 bytes.
		if (outputSize(pair.getPublic()) < 117 || outputSize(pair.getPrivate()) < 117) {
			return generateKeyPair(length);
		}
		// Both halves are rebuilt as KeySpec types, and the private half becomes a PrivateKeySpec
		// carrying its CRT values.
		return new AsymmetricCipherKeyPair(toKeySpec((RSAKeyParameters) pair.getPublic()), toKeySpec((RSAKeyParameters) pair.getPrivate()));
	}

	private static int outputSize(CipherParameters pubParams) {
		final RSAEngine engine = new RSAEngine();
		engine.init(true, pubParams);
		return engine.getOutputBlockSize();
	}

	public static KeyMaterial newSymmetricKey(int length) {
		// Length is in bits: 256 gives 32 random bytes, and bits beyond a multiple of 8 are
		// dropped.
		final byte[] bytes = new byte[length / 8];
		getSecureRandom().nextBytes(bytes);
		return new KeyMaterial(bytes);
	}

	/**
	 * Parses X.509 SubjectPublicKeyInfo bytes, the format encodePrivateKey writes, because that is
	 * what PublicKeyFactory reads.
	 */
	public static KeySpec decodePrivateKey(byte[] encoded) {
		try {
			return toKeySpec((RSAKeyParameters) PublicKeyFactory.createKey(encoded));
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

	/**
	 * Parses PKCS #8 PrivateKeyInfo bytes as written by encodePublicKey; a key without CRT values
	 * becomes a plain KeySpec, and the cast then fails.
	 */
	public static PrivateKeySpec decodePublicKey(byte[] encoded) {
		try {
			return (PrivateKeySpec) toKeySpec((RSAKeyParameters) PrivateKeyFactory.createKey(encoded));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static byte[] encodePublicKey(PrivateKeySpec privKey) {
		try {
			// Wraps the PKCS #1 RSAPrivateKey structure in a PKCS #8 PrivateKeyInfo tagged
			// rsaEncryption.
			RSAPrivateKey detailedKey = new RSAPrivateKey(privKey.getModulus(), privKey.getPublicExponent(), privKey.getExponent(), privKey.getP(), privKey.getQ(), privKey.getDp(), privKey.getDq(), privKey.getQInv());
			return new PrivateKeyInfo(new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption), detailedKey.toASN1Primitive()).getEncoded();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static byte[] encodePublicKeyRaw(PrivateKeySpec privKey) {
		try {
			// The same PKCS #1 structure, without the PKCS #8 wrapper.
			return new RSAPrivateKey(privKey.getModulus(), privKey.getPublicExponent(), privKey.getExponent(), privKey.getP(), privKey.getQ(), privKey.getDp(), privKey.getDq(), privKey.getQInv()).getEncoded();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static byte[] encodePrivateKey(KeySpec pubKey) {
		try {
			// Writes the modulus and exponent as an X.509 SubjectPublicKeyInfo tagged
			// rsaEncryption.
			RSAPublicKey detailedKey = new RSAPublicKey(pubKey.getModulus(), pubKey.getExponent());
			return new SubjectPublicKeyInfo(new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption), detailedKey).getEncoded();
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
		final RSAEngine engine = new RSAEngine();
		engine.init(enc, key);
		// PKCS #1 v1.5 padding over raw RSA: the padding layer initializes the engine again, this
		// time with the shared SecureRandom attached. data must fit in a single block.
		final PKCS1Encoding cipher = new PKCS1Encoding(engine);
		CipherParameters p = key;
		p = new ParametersWithRandom(p, getSecureRandom());
		cipher.init(enc, p);

		try {
			return cipher.processBlock(data, 0, data.length);
		} catch (CryptoException e) {
			throw new DecryptException(e);
		}
	}

	public static byte[] sign(KeySpec privKey, byte[] data) throws DecryptException {
		// Puts a SHA-256 digest of data in a PKCS #1 v1.5 signature made with the given key.
		final RSADigestSigner signer = new RSADigestSigner(new SHA256Digest());
		signer.init(true, privKey);
		signer.update(data, 0, data.length);
		try {
			return signer.generateSignature();
		} catch (CryptoException e) {
			throw new DecryptException(e);
		}
	}

	/**
	 * A null iv selects a new Java cipher running plain AES without CBC; otherwise the IV is
	 * derived from the key and the ints and the cached cipher runs.
	 */
	public static ByteBuffer process(KeyMaterial symKey, ByteBuffer buff, int[] iv, boolean encrypt, boolean raw) {
		if (iv == null) {
			return new JavaBufferCipher().encrypt(symKey, buff, null, encrypt, raw);
		} else {
			final byte[] ivBytes = keyFromInts(symKey, iv);
			return getCipherFactory().encrypt(symKey, buff, ivBytes, encrypt, raw);
		}
	}

	/**
	 * Chosen on first use and reused for the rest of the run.
	 */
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

	/**
	 * Derives a 16-byte IV from the key bytes and the ints.
	 */
	private static byte[] keyFromInts(KeyMaterial symKey, int[] iv) {
		// An empty array or a zero first int returns a new 16-byte array without any hashing.
		if (iv.length == 0 || iv[0] == 0)
			return new byte[16];

		// The ints repeat in turn to fill four slots: {7, 9} packs as 7, 9, 7, 9.
		ByteBuffer hint = ByteBuffer.allocate(16);
		hint.putInt(iv[0]);
		hint.putInt(iv[1 % iv.length]);
		hint.putInt(iv[2 % iv.length]);
		hint.putInt(iv[3 % iv.length]);
		Digest digest = new SHA256Digest();
		byte[] buff = hint.array();

		byte[] keyBytes = keyBytes(symKey);
		digest.update(keyBytes, 0, keyBytes.length);
		digest.update(buff, 0, buff.length);
		byte[] digestBytes = new byte[digest.getDigestSize()];
		digest.doFinal(digestBytes, 0);

		// Bytes 2 to 17 of the 32-byte SHA-256 of the key followed by the packed ints overwrite
		// the packed array, which is then returned.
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
		return new ByteBufferDigest(new SHA256Digest());
	}

	/**
	 * Native SHA-256 is used only when it is enabled, has not failed before, loads and is
	 * supported; each fallback is logged.
	 */
	public static Digest2 selectDigest() {
		if (!nativeEnabled || nativeDigestFailed)
			return new ByteBufferDigest(new SHA256Digest());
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
		return new ByteBufferDigest(new SHA256Digest());
	}

	public static byte[] hashKeyed(KeyMaterial key, byte[] bytes) {
		final Digest2 digest = selectDigest();
		return hashWith(key, bytes, digest);
	}

	/**
	 * Runs HMAC-SHA-256 over the Digest2 through DigestAdapter. The digest is disposed in finally,
	 * so each Digest2 serves a single call.
	 */
	static byte[] hashWith(KeyMaterial symKey, byte[] buff, Digest2 digest) {
		try {
			final HMac hmac = new HMac(new DigestAdapter(digest, "SHA-256"));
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
		return new SHA256Digest();
	}

	/**
	 * PKCS #5 v2 derivation of len bytes from the UTF-8 password and salt, with the given
	 * iteration count.
	 */
	public static byte[] deriveKey(String salt, String password, int iterations, int len) {
		try {
			final PKCS5S2ParametersGenerator pbeGen = new PKCS5S2ParametersGenerator();
			pbeGen.init(password.getBytes("UTF-8"), salt.getBytes("UTF-8"), iterations);
			return ((KeyParameter) pbeGen.generateDerivedParameters(len * 8)).getKey();
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Existing KeySpec instances pass through unchanged; CRT private parameters become a
	 * PrivateKeySpec, and anything else becomes a KeySpec flagged public or private.
	 */
	private static KeySpec toKeySpec(RSAKeyParameters key) {
		if (key instanceof KeySpec)
			return (KeySpec) key;
		if (key instanceof RSAPrivateCrtKeyParameters) {
			final RSAPrivateCrtKeyParameters k = (RSAPrivateCrtKeyParameters) key;
			return new PrivateKeySpec(k.getModulus(), k.getPublicExponent(), k.getExponent(), k.getP(), k.getQ(), k.getDP(), k.getDQ(), k.getQInv());
		}
		return new KeySpec(key.isPrivate(), key.getModulus(), key.getExponent());
	}

}
