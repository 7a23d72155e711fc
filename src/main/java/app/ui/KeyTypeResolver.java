/*
 * Maps a one-byte key type to an ElementKey.
 */
package app.ui;

public interface KeyTypeResolver {

    ElementKey getKeyForType(byte keyType);

}
