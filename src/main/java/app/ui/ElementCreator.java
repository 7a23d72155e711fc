package app.ui;

/**
 * Makes the element flyweight for a key pair of one of its supported element types.
 */
public interface ElementCreator {

	Source createElement(KeyPair key);

	byte[] getSupportedTypes();
}
