/*
 * Exposes an element's type and flags, each as a single byte.
 */
package app.ui;

public interface TypedElement {
	byte getElementType();

	byte getFlags();
}
