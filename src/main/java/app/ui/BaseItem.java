package app.ui;

/**
 * Base of the browser items that are not backed by the cloud model: device nodes and the files and
 * folders on a device.
 */
public abstract class BaseItem implements Item {

	/**
	 * Type code of the item, as FileTypes names it.
	 */
	public abstract byte getStatus();

	public abstract Path getSecondaryRef() throws ContentException;

	public abstract long clampModificationDate(long staleModified);

	public abstract long clampCreationDate(long staleCreated);

	@Override
	public String getDisplayName(boolean shortName) {
		return getLocation();
	}
}
