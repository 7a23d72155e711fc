package app.ui;

/**
 * Waits for the key of the group a request answers with.
 */
public class KeyResult extends AbstractIndex<ElementKey> implements GroupUpdatable {

	@Override
	public void onGroupChanged(ElementKey group) {
		super.setResult(group);
	}

	/** Waits for the key; an error or failure of the request is thrown unchecked. */
	public ElementKey getFirstKey() {
		return getUnchecked();
	}
}
