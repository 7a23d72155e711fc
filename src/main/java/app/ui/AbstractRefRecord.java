package app.ui;

/**
 * A record that proves access for an operation. It carries the access provider that signs the
 * operation; the provider itself is not serialized.
 */
public abstract class AbstractRefRecord extends AbstractRecord2 {

	private AccessProviderImpl locator;

	public AbstractRefRecord() {
	}

	public AbstractRefRecord(AccessProviderImpl locator) {
		this.locator = locator;
	}

	public AccessProviderImpl getLocator() {
		return locator;
	}
}
