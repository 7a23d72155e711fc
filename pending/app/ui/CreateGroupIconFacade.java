package app.ui;

/**
 * Page for creating a group icon.
 *
 */
public class CreateGroupIconFacade extends FileHandler {

	public CreateGroupIconFacade(final ProfileSettings settings) {
		// Type 6 is the one PromptRequest maps to the group default icon.
		super(settings, (byte) 6);
	}

	@Override
	public PageHeader getHeader() {
		return new PageHeader(Messages2.getString("ThumbnailEditor.1"), Messages2.getString("CreateGroupIconFacade.0")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public String getTitle() {
		return Messages2.getString("CreateGroupIconFacade.1"); //$NON-NLS-1$
	}
}
