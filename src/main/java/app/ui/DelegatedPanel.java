/*
 * Icon loader that reports content only when the delegator's current delegate has type 1, and that
 * clears its node before normal disposal.
 */
package app.ui;

class DelegatedPanel extends IconLoader {

	final ItemDelegator delegator;

	DelegatedPanel(ItemDelegator d, NavigationState spx) {
		super(spx);
		delegator = d;
	}

	@Override
	public void dispose() {
		setNode(null);
		super.dispose();
	}

	@Override
	public boolean hasContent() {
		try {
			return (delegator.currentDelegate().getType() == 1);
		}
		catch (NoDelegateException ex) {
			return false;
		}
	}

}
