package app.ui;

public class ElementHandlerFactory implements ElementCreator {

	private Session2 owner;

	public ElementHandlerFactory(Session2 host) {
		this.owner = host;
	}

	/**
	 * Creates the source for the given element pair.
	 * 
	 * @param pair
	 * @return Returns the source for this element.
	 */
	@Override
	public Source createElement(KeyPair pair) {
		// Types 55, 56 and 57 all map to SyncTask2; this list must match getSupportedTypes().
		switch (pair.getElementType()) {
		case 55:
			return new SyncTask2(owner, pair);
		case 30:
			return new SyncTaskImpl(owner, pair);
		case 37:
			return new ResolvedEntry(owner, pair);
		case 56:
			return new SyncTask2(owner, pair);
		case 57:
			return new SyncTask2(owner, pair);
		}
		// Any other type fails loudly.
		throw new LinkedRuntimeException("Unsupported Element Type: " + pair);
	}

	/** Returns the element types processed by this factory. */
	@Override
	public byte[] getSupportedTypes() {
		return new byte[] { 30, 37, 55, 57, 56 };
	}
}
