package app.ui;

/**
 * Builds the sources of the element types it names.
 */
public interface ElementSourceFactory {

	Source createSource(KeyPair pair);

	byte[] getElementTypes();
}
