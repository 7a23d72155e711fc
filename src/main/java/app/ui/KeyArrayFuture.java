package app.ui;

/**
 * Waits for the keys of the groups a request answers with.
 */
public class KeyArrayFuture extends AbstractIndex<ElementKey[]> implements GroupsListener {

	@Override
	public void onGroupsChanged(ElementKey[] groups) {
		super.setResult(groups);
	}

	/** Waits for the keys; an error or failure of the request is thrown unchecked. */
	public ElementKey[] getKeys() {
		return getUnchecked();
	}
}
