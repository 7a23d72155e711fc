/*
 * Turns a key pair into a Source and exposes a byte array.
 */
package app.ui;

public interface ContentResolver {
    public Source resolve(final KeyPair keyPair);
    public byte[] getBytes();
}
