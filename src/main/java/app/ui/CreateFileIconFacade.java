/*
 * Supplies the header, title and resize step for the page that makes a file's thumbnail icon, on
 * top of the shared icon page it extends. The header always names the file, and resizing hands
 * width, height and scale to the inherited thumbnail generator with its final flag set to true.
 */
package app.ui;

/**
 * Page for creating the thumbnail icon of a file.
 *
 */
public class CreateFileIconFacade extends CreateIconFacade {

	private String filename;

	public CreateFileIconFacade(final UserSettings settings, final String filename, final byte type) {
		super(settings, type);
		this.filename = filename;
	}

	@Override
	public ActionItem getHeader() {

		// The type tested here is the one passed to the constructor; any other value falls through
		// to the second subtitle message.
		if (getType() == 10)
			return new ActionItem(Messages.getString("CreateFileIconFacade.thumb", filename), Messages.getString("CreateFileIconFacade.3")); //$NON-NLS-1$ //$NON-NLS-2$

		return new ActionItem(Messages.getString("CreateFileIconFacade.thumb", filename), Messages.getString("CreateFileIconFacade.1")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public String getTitle() {
		return Messages.getString("CreateFileIconFacade.2"); //$NON-NLS-1$
	}

	@Override
	public void resize(final int w, final int h, final double scale) throws WrappedException2 {
		generateThumbnails(w, h, scale, true);
	}
}
