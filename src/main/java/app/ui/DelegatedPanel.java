package app.ui;

/**
 * Panel shared by all delegates. Whether it has content depends on whichever delegate is current.
 */
class DelegatedPanel extends IconLoader {

	final ItemDelegator owner2;

	DelegatedPanel(ItemDelegator d, NavigationState spx) {
		super(spx);
		owner2 = d;
	}

	@Override
	public void dispose() {
		// detach runs before the base dispose.
		setNode(null);
		super.dispose();
	}

	@Override
	public boolean hasContent() {
		try {
			return (owner2.currentDelegate().getType() == 1);
		}
		catch (NoDelegateException ex) {
			return false;
		}
	}

}
