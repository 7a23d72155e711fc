package app.ui;

/**
 * Provides a signer.
 */
public interface KeyProvider {

    /**
     * The returned key becomes the primary signer of an AccessProviderImpl.
     */
    ElementKey getKey();

}
