/*
 * Builds a UserElement for keys of element type 40, the only type it reports as supported. Any
 * other type throws LinkedRuntimeException.
 */
package app.ui;

/**
 * Creates the element classes for the supported element types.
 */


public class ElementFactory2 implements ElementCreator {
	private Session2 model;

	public ElementFactory2(Session2 model) {
		this.model = model;
	}

	@Override
	public Source createElement(KeyPair key) {
		if (key.getElementType() == 40) {
			return new UserElement(model, key);
		} else {
			throw new LinkedRuntimeException();
		}
	}

	@Override
	public byte[] getSupportedTypes() {
		return new byte[]{ 40 };
	}
}
