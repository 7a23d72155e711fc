/*
 * Supplies the header and title for the group-icon page, and fixes the icon type it passes to the
 * shared icon page at 6.
 */
package app.ui;

/**
 * Page for creating a group icon.
 *
 */
public class CreateGroupIconFacade extends CreateIconFacade {

	public CreateGroupIconFacade(final UserSettings settings) {
		super(settings, (byte) 6);
	}

	@Override
	public ActionItem getHeader() {
		return new ActionItem(Messages.getString("ThumbnailEditor.1"), Messages.getString("CreateGroupIconFacade.0")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public String getTitle() {
		return Messages.getString("CreateGroupIconFacade.1"); //$NON-NLS-1$
	}
}
