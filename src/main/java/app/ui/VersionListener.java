package app.ui;

/**
 * Applies grants when a newer FolderKeyGrants element arrives.
 */
class VersionListener implements ElementListener {
    private int version;
	final ItemOwner owner;

    VersionListener(final ItemOwner owner) {
        this.owner = owner;
        // Starts at -1 so the first element with slot 0 or higher is applied.
        this.version = -1;
	}

    @Override
    public void onElementUpdated(final Element2 element) {
        onElementReady(element);
    }

    @Override
    public void onElementReady(final Element2 element) {
        // Make sure the received item is the most recent one.
        if (element.getSlot() > version) {
            version = element.getSlot();
            owner.applyGrants((FolderKeyGrants) element);
        }
    }

    @Override
    public void onError(final ElementException failure) {
        owner.handleFailure(failure);
    }
}
