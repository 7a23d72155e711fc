/*
 * Base for directory-like folder items whose containing folder and parent are both the session's
 * node space. Sharing queries read the password of the handle's content, which must be an
 * EncryptedFolder. Paths that fail to resolve here can be retried in the folder the handle links
 * to. Quota, stats and the relation tracker come from the session cast to ResolvedTypeView, and
 * storage errors become ContentException. Subclasses supply the join, access and display-path
 * behaviour.
 */
package app.ui;

public abstract class Container extends FolderItem2{

	public Container(Session2 user, KeyPair key) {
		super(user, key);
		// Only keys of directory-like elements may build a container; this is checked only when
		// assertions are enabled.
		assert key.getElement().isDirectoryLike();
	}
	
	@Override
	public FolderItem2 getContainingFolder(){
		return getSession().getNodeSpace();
	}

	@Override
	public FolderItem2 getParentItem(){
		return getContainingFolder();
	}

	@Override
	public CompanyEntity getRoleInfo(){
		return null;
	}
	
	@Override
	public Password2 getSharePassword(){
		return ((EncryptedFolder)getHandle().getContent()).getPassword();
	}
	
	public RecycleBinFolder getSharedOwnerFolder() throws LinkException {
		ElementKey id = getHandle().getLink();
		// A handle with no link has no shared owner folder, and this is reported as LinkException
		// rather than null.
		if(id == null)
			throw new LinkException();
		else
			return (RecycleBinFolder) wrapHandle(id);
	}

	public boolean isLinkedFolder(){
		return false;
	}

	/**
	 * This container once its element has arrived, waiting at most timeout ms; a failure to load
	 * or an interrupt is thrown.
	 */
	public Source getChild(int timeout) throws ContentException, InterruptedException {
		waitFor(timeout);
		return this;
	}

	@Override
	public boolean isSharedWithMe() {
		return ((EncryptedFolder)getHandle().getContent()).hasPassword();
	}

	@Override
	public boolean isWithin(FolderItem2 table){
		return false;
	}

	public abstract boolean canOpenShared();

	public boolean isRestrictedPath(){
		return false;
	}

	@Override
	public boolean isExpandable(){
		return false;
	}

	@Override
	public AbstractFileItem2 findByPathWithin(Path path, long user)
	throws InterruptedException, NoMatchFoundException, ContentException{
		try{
			return super.findByPathWithin(path, user);
		}
		catch(LocationException e){
			// Only a path starting with the trash name gets a second lookup, in the linked owner
			// folder with that first segment removed; with no link, the original LocationException
			// is thrown, not the LinkException.
			if(path.getFirst().equals(RecycleBin.TRASH_NAME)){
				try{
					return getSharedOwnerFolder().findByPathWithin(path.withoutFirst(), user);
				}
				catch(LinkException e2){
					throw e;
				}
			}
			else
				throw e;
		}
	}

	public boolean isAccessibleFrom(AbstractFileItem2 fi) throws ContentException {
		// Public items, storage nodes and groups are reachable from anywhere; any other item only
		// when its owner equals this container's key.
		if(fi.isPublic() || fi instanceof StorageNode || fi instanceof Group2)
			return true;
		else
			return fi.getOwner().equals(getRawKey());
	}

	@Override
    public TransferProgress getSizeInfo() throws ContentException{
		TransferProgress progress = super.getSizeInfo();
		// No bytes done and no time-out means there is nothing to show, so null; done 0 with a
		// time-out still returns the progress.
		return progress.getDone() == 0 && !progress.isTimedOut() ? null : progress;
    }

	public abstract void joinWithRequest(MembersListener listener, Relation i, ElementKey access, String message) throws ContentException;

	protected boolean canWriteContents() throws ContentException{
		ElementKey placeholder = getRawKey();
		// Keys of type eleven or twenty count as writable without consulting the file item's
		// access level.
		return placeholder.isTypeEleven() || placeholder.isTypeTwenty() ? true : getFileItem().getEffectiveAccessLevel().allows(Permission.WRITE);
	}

	/** The element of this root folder. */
	public TreeNode getFolder() {
		return getHandle();
	}

	public ElementKey getId() {
		return getRawKey();
	}

	public abstract boolean canAccessFolder(ElementKey id);
	public abstract String getDisplayPath() throws ContentException;

	public AccessProvider getFolderStats() throws ContentException {
		try {
			return ((ChannelAccessor) getHandle()).fetchResult();
		} catch (ElementException f) {
			throw ErrorClassifier.toErrorWithFlags(f);
		}
	}
	
	public ManagedSession getFolderQuota() throws ContentException{
		try{
			// The session is keyed by this container's key and default quota type, with a writer
			// opened on the handle, which must be a ChannelAccessor; each failure becomes a
			// ContentException.
			return getServices().getSessionRegistry().getSession(getRawKey(), getDefaultQuotaType(), ((ChannelAccessor)getHandle()).openWriter());
		}
		catch(ElementException e){
			throw ErrorClassifier.toErrorWithFlags(e);
		}
		catch(FacadeFailure e){
			throw new ContentException(e);
		} catch (ServiceException2 e) {
			throw new ContentException(e);
		}
	}
	
	protected Seed getDefaultQuotaType(){
		return Seed.EMPTY;
	}
	
	public abstract boolean isMetaLoaded();
	
	public RelationManager getFolderCache(){
		return getServices().getTracker();
	}

	/**
	 * The session's services; every session context is also a ResolvedTypeView, as Transaction
	 * relies on as well.
	 */
	private ResolvedTypeView getServices(){
		return (ResolvedTypeView) getModel().getSession();
	}

	@Override
	public AbstractFileItem2 getParent(){
		return getContainingFolder();
	}
}
