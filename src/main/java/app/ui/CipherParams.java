package app.ui;

import org.bouncycastle.crypto.CipherParameters;

/**
 * The parameters a cipher is initialised with: a key, or a key wrapped with an IV or a random source.
 */
public interface CipherParams extends CipherParameters {
}
