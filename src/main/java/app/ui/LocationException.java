package app.ui;

/**
 * A path could not be followed below a folder; the folder is the location kept.
 */
public class LocationException extends NoMatchFoundException {

	private final FolderItem2 location;

	/**
	 * Keeps the name and the conflicts of the cause.
	 */
	public LocationException(NoMatchFoundException cause, FolderItem2 location) {
		super(cause, cause.getSource().getName());
		this.location = location;
	}

	public LocationException(FileName name, FolderItem2 location) {
		super(name);
		this.location = location;
	}

	public FolderItem2 getLocation() {
		return location;
	}
}
