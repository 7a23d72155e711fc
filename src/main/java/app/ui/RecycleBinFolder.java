package app.ui;

/**
 * Folder node of the user's recycle bin; its handle is always the RecycleBin element.
 */
public class RecycleBinFolder extends FolderItem2 {

	public RecycleBinFolder(Session2 session, KeyPair key) {
		super(session, key);
	}

	public RecycleBin getBinFolder() {
		return (RecycleBin) super.getHandle();
	}

	public boolean hasChildren() throws ContentException {
		return countChildren() > 0;
	}

	/** Removes every item in the bin for good. */
	public Transaction removeAll(ReportingMonitor monitor) throws ContentException {
		return deleteItemsMode(monitor, DeleteMode.REMOVE_FROM_BIN, Clock2.now(), true, listChildren(true, true));
	}

	/**
	 * Whether the current user may empty the bin.
	 */
	public boolean canWriteBin() throws ContentException {
		return getBinFolder().getEffectiveAccessLevel().allows(Permission.CLEAR_TRASH);
	}

	/** Every child of the bin is a deleted one, so the bin counts and lists its children with the deleted ones. */
	@Override
	public boolean isContainerItem() {
		return true;
	}

	@Override
	public byte getKind() {
		return 10;
	}

	/** The bin is the system's own folder. */
	@Override
	public boolean isReserved() {
		return true;
	}

	@Override
	public boolean supportsPreview() {
		return false;
	}

	@Override
	public TreeNode getHandle() {
		return getBinFolder();
	}
}
