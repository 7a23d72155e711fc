package app.ui;

/**
 * Page for creating the icon of a file or folder item, stored under the item's kind.
 */
public class CreateItemIconFacade extends CreateIconFacade {

	private final String itemName;

	public CreateItemIconFacade(final UserSettings settings, final String itemName, final byte kind) {
		super(settings, kind);
		this.itemName = itemName;
	}

	@Override
	public ActionItem getHeader() {
		return new ActionItem(Messages.getString("ThumbnailEditor.1"), Messages.getString("CreateItemIconFacade.0", itemName)); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
