/*
 * Prompts for an item key, resolves it through the session and opens the result: a folder is
 * opened directly, and any other file item is opened inside its parent.
 */
package app.ui;

public class FindItemByKeyAction extends MenuAction {

	@Override
	public MenuAction bindContext(final BrowserContext parent, final ViewContext t) {
		return super.init(parent, "Find item by key", t);
	}

	@Override
	protected void performAction(final FileSelection object, final int mode)
			throws TaskAbortException, UserException {
		final String text = FacadeApplication.getRootApp()
				.promptText(getShell(), "Item key", "", "[41,2,11]");
		// Cancelling the prompt ends the action without an error.
		if (text == null) {
			return;
		}
		final ElementKey k = ElementKey.parseKey(text);
		final ElementKey owner;
		// A link-type key is its own owner. Any other key is resolved against the owner of the
		// single selected item or base.
		if (k.matchesAnyType(ElementTypes.LINK_TYPES)) {
			owner = k;
		} else {
			owner = object.getSingleItemOrBase().getOwner();
		}
		final Source source = getSession().getEntryFor(owner, k);
		// A lookup error is only printed. The instanceof check below then either opens the source
		// or throws a UserException with the source's text.
		source.awaitReady(3000);
		if (source.getError() != null) {
			source.getError().printStackTrace();
		}
		if (source instanceof AbstractFileItem2) {
			if (source instanceof FolderItem2) {
				getParentContext().getBrowserState().openFolder(
						(FolderItem2) source);
			} else {
				// The parent is cast to FolderItem2, so a file whose parent is not a folder throws
				// ClassCastException.
				getParentContext().getBrowserState().openItemIn(
						(FolderItem2) source.getParent(),
						(AbstractFileItem2) source);
			}

		} else {
			throw new UserException(source.toString());
		}

	}
}
