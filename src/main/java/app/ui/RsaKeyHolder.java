/*
 * Wraps PrivateKeyHolder's key as signature material, which CryptoFactory.newSigner pairs with the
 * default key provider.
 */
package app.ui;

/**
 * Calculate late.
 */
class RsaKeyHolder {
	
	static final SignatureMaterial key = new SignatureMaterial(PrivateKeyHolder.key);

}
