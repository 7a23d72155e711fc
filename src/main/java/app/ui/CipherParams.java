package app.ui;

/**
 * The parameters a cipher is initialised with: a key, or a key wrapped with an IV or a random source.
 */
public interface CipherParams {
}
