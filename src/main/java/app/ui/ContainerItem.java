package app.ui;

/**
 * Root container of a group or a company in the node space. Its element is the context that the
 * container's rights, members and files are read from; subclasses give the element a typed view.
 */
public abstract class ContainerItem extends Container {

	public ContainerItem(Session2 session, KeyPair key) {
		super(session, key);
	}

	protected Session2 getClient() {
		return getSession();
	}

	/** The element this container is read from. */
	public TreeNode getGroupContext() {
		return getTreeNode();
	}

	public FileItem getFileContext() {
		return getTreeNode();
	}

	public Element2 getDataContext() {
		return getTreeNode();
	}

	/** The name this container is known by. */
	public abstract FileName getEntityInfo();

	public abstract byte getType();

	@Override
	public byte getKind() {
		return 10;
	}

	/** Group and company roots are never reserved for the system's own use. */
	@Override
	public boolean isReserved() {
		return false;
	}

	public abstract boolean isSearchable();

	public abstract boolean isLeaf();

	public abstract String getDescription(Permission right);

	public abstract ShareType getVisibility() throws ContentException;

	/** The current user's role in this container. */
	public Role2 getRole() throws ContentException {
		return getTreeNode().getEffectiveAccessLevel();
	}

	public boolean hasReadAccess() throws ContentException {
		return getRole() != Role2.NONE;
	}

	public boolean canView() throws ContentException {
		return hasReadAccess();
	}

	public boolean isGuest() {
		try {
			return !hasReadAccess();
		} catch (ContentException e) {
			return true;
		}
	}

	/** The folder type of the current user's membership, null when no special type applies. */
	public FolderType getMembershipStatus() {
		return null;
	}

	public boolean isPasswordProtected() throws ContentException {
		return isSharedWithMe();
	}

	public Password2 getSettings() {
		return getTreeRoot();
	}

	public ImageRef getIcon() {
		return null;
	}

	/** Whether the folder is granted to this container. */
	public boolean isListed(ElementKey id) {
		return false;
	}

	@Override
	public boolean canAccessFolder(ElementKey id) {
		return isListed(id);
	}

	@Override
	public boolean canOpenShared() {
		return isAccessible();
	}

	@Override
	public String getDisplayPath() throws ContentException {
		return getPath().toString();
	}

	@Override
	public boolean isMetaLoaded() {
		return getRawItem() != null;
	}

	@Override
	public boolean supportsPreview() {
		return false;
	}

	public boolean isCompanyGroup() {
		return false;
	}

	public int getItemCount() {
		try {
			return countChildren();
		} catch (ContentException e) {
			return 0;
		}
	}

	public FolderView2[] getFiles(boolean distribProtected) throws UnaffiliatedException, ContentException {
		return new FolderView2[] { new ItemGroup(getNameString(), getChildren(distribProtected), true) };
	}

	protected Transaction createOperation(DataSource action, RecordEntry[] targets) throws ContentException, ErrorMessage {
		return receiveLinks(action, targets);
	}

	/** The quota type of this container's root. */
	protected Seed getRootContainer() {
		return Seed.EMPTY;
	}

	@Override
	protected Seed getDefaultQuotaType() {
		return getRootContainer();
	}
}
