package app.ui;

import java.io.File;
import java.util.ArrayList;

/**
 * Dialog page on which the user chooses an image for an icon.
 */
public class PromptRequest extends DialogBase {

	private byte iconType;
	private boolean selected = false;
	private ThumbnailSource selectedIcon = null;
	private String iconDir = null;
	private UserSettings settings;

	/**
	 * The icon folder comes from the settings for this icon type. Resolving it may throw
	 * IoFailureException2.
	 */
	public PromptRequest(final UserSettings settings, final byte iconType) throws IoFailureException2 {
		iconDir = settings.getNameFor(iconType);
		this.iconType = iconType;
		this.settings = settings;
	}

	@Override
	public ActionItem getHeader() {
		return new ActionItem(Messages.getString("ChooseIconDialogFacade.0"), Messages.getString("ChooseIconDialogFacade.1")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public String getTitle() {
		return Messages.getString("ChooseIconDialogFacade.2"); //$NON-NLS-1$
	}

	/**
	 * Returns all icons existing in disk.
	 */
	public ArrayList<ThumbnailSource> listIcons() {

		final String path = iconDir;

		final File folder = new File(path);
		// Creates the folder on first use so the listing below has something to read.
		folder.mkdirs();

		final MediumImageFilter medfilter = new MediumImageFilter(this);
		final ArrayList<ThumbnailSource> files = new ArrayList<ThumbnailSource>();

		// Each icon has three files on disk. Listing only the medium one shows each icon once.
		// listFiles returns null on an I/O error, which gives an empty list.
		final File[] matches = folder.listFiles(medfilter);

		if (matches != null) {

			for (final File file : matches) {

				if (file.exists()) {
					files.add(new ThumbnailSource(file));
				}
			}
		}
		return files;
	}

	/**
	 * Called when the user has chosen an image.
	 * @param fi ThumbnailSource
	 */
	public void selectIcon(final ThumbnailSource fi) {
		this.selectedIcon = fi;
		// Set even when fi is null.
		selected = true;
	}

	/**
	 * Returns the selected icon.
	 * @return the selected icon
	 */
	public ThumbnailSource getSelectedIcon() {
		return this.selectedIcon;
	}

	/**
	 * Returns true if icon is selected.
	 *
	 * @return true if icon is selected
	 */
	public boolean isIconSelected() {
		return selected;
	}

	/**
	 * Deletes icon of given name.
	 * @return true if deleted
	 */
	public boolean deleteIcons(final String path) {

		boolean largeDeleted = false;
		boolean mediumDeleted = false;
		boolean tinyDeleted = false;

		final File largeImageFile = new File(iconDir, path+"_large.jpg"); //$NON-NLS-1$
		final File mediumImageFile = new File(iconDir, path+"_medium.jpg"); //$NON-NLS-1$
		final File tinyImageFile = new File(iconDir, path+"_tiny.jpg"); //$NON-NLS-1$

		// All three deletes are always attempted. The result is true if any one of them succeeded.
		largeDeleted = largeImageFile.delete();
		mediumDeleted = mediumImageFile.delete();
		tinyDeleted = tinyImageFile.delete();

		return (largeDeleted || mediumDeleted || tinyDeleted);
	}

	/**
	 * Returns default icon path based on icon type (group/user).
	 * @return default icon path
	 */
	public String getDefaultIconPath() {

		String defaultImage = null;

		// Only types 5 (user, see isUserIcon) and 6 have a default. Any other type throws.
		switch (iconType) {
		case 5:
			defaultImage = "NEWSTYLE/user_86.png"; //$NON-NLS-1$
			break;
		case 6:
			defaultImage = "NEWSTYLE/group_86.png"; //$NON-NLS-1$
			break;
		default :
			throw new InvalidTypeException2();
		}

		return defaultImage;
	}

	/**
	 * Returns true if type is user.
	 * @return true if type is user
	 */
	public boolean isUserIcon() {
		return (iconType == 5);
	}

	/**
	 * Returns profile settings
	 * @return <code> ProfileSettings </code>
	 */
	public UserSettings getSettings() {
		return this.settings;
	}
}
