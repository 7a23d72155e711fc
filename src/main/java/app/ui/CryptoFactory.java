package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.nio.ByteBuffer;

public class CryptoFactory {

	public static AccessProviderImpl newSigner() {
		// Reading RsaKeyHolder.key here first loads the private key, so it is parsed only when a
		// signer is created.
		return new AccessProviderImpl(CryptoFactory.newKeyProvider(),
				RsaKeyHolder.key);
	}

	public static KeyProvider newKeyProvider() {
		return new DefaultKeySource();
	}
	
	/**
	 * The servers' public key: the setting server.publickey (hex, in the encoding PublicKeyHolder
	 * holds) where given, the built-in key otherwise.
	 */
	public static PublicKey getPublicKeyCert() {
		IApplicationInfo info = AppManager.getApplicationInfo();
		String hex = info == null ? System.getProperty("lanladex.server.publickey") : info.getProperty("server.publickey");
		if (hex != null) {
			return PublicKey.read(ByteBuffer.wrap(BufferCodec.fromHexString(hex)));
		}
		return PublicKeyHolder.key;
	}
	
	public static PublicKey getCertificate() {
		return RootKeyHolder.rootKey;
	}

}
