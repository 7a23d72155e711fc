package app.ui;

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
	
	public static PublicKey getPublicKeyCert() {
		return PublicKeyHolder.key;
	}
	
	public static PublicKey getCertificate() {
		return RootKeyHolder.rootKey;
	}

}
