/*
 * Folder item for partition-type elements backed by a SharedFolder. It answers sharing, visibility
 * and permission questions from the folder's data, the type of its owner key and the enclosing
 * group. Changes are made by building transactions or operations on the folder and registering
 * them non-blocking before returning them; a null return means there was nothing to do. Added
 * items are gathered in a batch: beginBatch starts the list, addToBatch fills it, and endBatch
 * turns it into one grant transaction and clears it. Storage errors become ContentException in
 * actions, and false or null in most queries.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

public class EntryNode extends FolderItem2{
	
	/**
	 * Keys collected between beginBatch and endBatch; null outside a batch, so addToBatch must
	 * only be called after beginBatch.
	 */
	private ArrayList<ElementKey> pendingItems;

	public EntryNode(Session2 account, KeyPair key) {
		super(account, key);
		assert key.getElement().matchesAnyType(ElementTypes.PARTITION_TYPES);
	}
	
	public boolean isWritable(){
		// Plain-thirteen owners are never writable and type-thirty-six owners always are.
		// Type-twelve-or-large owners depend on the group the folder lies in being a business
		// group, at any depth.
		if(getOwner().isPlainThirteen())
			return false;
		else if(getOwner().isTypeThirtySix())
			return true;
		else if(getOwner().isTypeTwelveOrLarge())
			return ((Group2) getContainer()).isBusinessGroup();
		else
			return true;
	}

	public SharedFolder getFolder(){
		return (SharedFolder) super.getHandle();
	}

	@Override
	public byte getKind() {
		return 10;
	}

	@Override
	public boolean isPublic(){
		try{
			return getFolder().isPublic();
		}
		catch(ElementException e){
			return false;
		}	
	}

	@Override
	public boolean allowsSubfolders() throws ContentException{
		// Items in the bin, and keys outside the four-type set, never allow subfolders, whatever
		// the owner.
		if(isInBin() || !getRawKey().matchesAnyType(ElementTypes.FOUR_TYPES))
			return false;
		if(getOwner().isTypeEleven())
			return hasPermission(Permission.CREATE_FOLDERS);
		else if(getOwner().isLinkLike()){
			// Link-like owners need the parent group to be a business group in which the user is
			// an admin.
			Group2 group = (Group2) getParentItem();
			return group.isBusinessGroup() && group.isAdmin();
		}
		else
			return getParentItem().allowsSubfolders();
	}


	public boolean isPublished(){
		return getFolder().isPublished();
	}

	public boolean isRoot(){
		return getFolder().isShareRoot();
	}

	@Override
	public boolean isReserved(){
		return getParentItem().isReserved();
	}
	
	/**
	 * The group or other container whose tree holds this folder.
	 */
	public ContainerItem getLink(){
		return (ContainerItem) getContainer();
	}
	
	@Override
	protected ElementKey getLinkTarget(){
		// A folder with its own password is its own link target; otherwise the containing folder's
		// target is used, and for another EntryNode that applies this same rule.
		return hasPassword() ? getRawKey() : getContainingFolder().getLinkTarget();
	}
	
	public boolean canAccessContents(){
		try{
			return getFolder().canManageAccess();
		}
		catch(ElementException e){
			return false;
		}
	}

	@Override
	public FolderType getContext() {
		try{
			Role2 scope = getFolder().getEffectiveAccessLevel();
			// Write-capable folders that support preview are classed by whether the access level
			// is exactly OWNER; others inside a group are classed by the user's standing in that
			// group, and members get null.
			if(scope.allows(Permission.ADD_FILES) && supportsPreview()){
				if(scope == Role2.OWNER)
					return FolderType.OWN_FOLDER;
				else
					return FolderType.GROUP_FOLDER_WITH_WRITE_ACCESS;
			}
			else if(getParentItem() instanceof Group2){
				Group2 group = (Group2) getParentItem();
				if(group.isMember())
					return null;
				else if(group.isBusinessGroup())
					return FolderType.UNKNOWN_BUSINESS_GROUP_FOLDER;
				else if(group.isPendingJoin())
					return FolderType.JOINED_GROUP_WITH_INVITE_AND_ADD_RIGHTS;
				else
					return FolderType.UNKNOWN_GROUP_FOLDER;
			}
			else{
				return null;
			}
		}
		catch(ContentException e){
			return null;
		}

	}
	public void updateAccess(Set<KeyPair> grantSet,	Set<KeyPair> keySet) throws ContentException  {
		try{
			SharedFolder folder = getFolder();
			// Both sets are only added to, so callers can gather keys across many folders; each
			// roster entry that holds this folder's entry adds its owner pointer to grantSet.
			keySet.addAll(java.util.Arrays.asList(folder.getSharedKeys()));
			grantSet.addAll(java.util.Arrays.asList(folder.getPendingKeys()));
			for(ShareBase share : folder.getSession().getRoster().getAllEntries())
				if(share.findEntry(folder.getEntry()) != null)
					grantSet.add(share.ownerPointer());
		}
		catch(ElementException e){
			throw ErrorClassifier.toErrorWithFlags(e);
		}
	}
	
	
	@Override
	protected Transaction receiveLinks(DataSource source, RecordEntry[] links) 
	throws ContentException, ErrorMessage {
		return ElementActionFactory.create(this, source, links);
	}

	public AccessRestrictOperation createSharedLink() throws ContentException{
		try{
			// An already public folder needs no restricting operation, so null is returned.
			if(getFolder().isPublic())
				return null;
			assert canAccessContents();
			AccessRestrictOperation op = new AccessRestrictOperation(getContainer().getHandle(), getFolder());
			op.registerNonBlocking();
			return op;
		}
		catch(ElementException e){
			throw ErrorClassifier.toErrorWithFlags(e);
		}
	}
	
	public Transaction createPublishTask(){
		assert canAccessContents();
		// Only a published folder yields a revoke transaction; otherwise null.
		if(getFolder().isPublished()){
			return new RevokeAccessTransaction(getFolder().getOwner(), getFolder()).registerNonBlocking();
		}
		else
			return null;
	}
	
	@Override
	public ShareType getVisibility(){
		// Cases are checked in order: public, shared, link-like owner, then the linked sub paths
		// of a private folder.
		if(isPublic())
			return ShareType.PUBLIC;
		else if(isShared()){
			boolean password = getSharePassword() != null;
			Collection<KeyPair> list = getFolder().getLinkedPaths();
			if(list != null){
				// The linked path collection is iterated while holding its own monitor.
				synchronized (list){
					// A ROOT key among the linked paths marks public sub folders; having a
					// password picks the password variant.
					for(KeyPair key : list)
						if(key.equals(KeyPair.ROOT))
							return password ? ShareType.SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS : ShareType.SHARED_WITH_PUBLIC_SUBS;
				}
			}
			return password ? ShareType.SHARED_BY_PASSWORD : ShareType.SHARED;
		}
		else if(getOwner().isLinkLike()){
			ShareType ret = ShareType.PRIVATE;
			// If reading the group's cache fails, the failure is logged and the answer stays
			// PRIVATE.
			try{
				GroupElement si = ((Group2) getParentItem()).getGroupInfo();
				ret = si.getCacheHolder().getVisibility(getFolder());
			}
			catch(Exception e){
				log.error("Unexpected exception", e);
			}
			return ret;
		}
		else{
			Collection<KeyPair> list = getFolder().getLinkedPaths();
			if(list == null)
				return ShareType.PRIVATE;
			boolean sub = false;
			boolean share = false;
			synchronized (list){
				for(KeyPair pair : list){
					if(pair.equals(KeyPair.ROOT))
						sub = true;
					else
						share = true;
					// Stops early once both kinds are seen; for example [ROOT, k1] sets sub and
					// share and gives PRIVATE_WITH_SHARED_AND_PUBLIC_SUBS.
					if(sub && share)
						break;
				}
			}
			// A non-null list is expected to hold an entry; with assertions off, an empty list
			// gives PRIVATE_WITH_SHARED_SUBS.
			assert sub || share;
			return sub ? (share ? ShareType.PRIVATE_WITH_SHARED_AND_PUBLIC_SUBS : ShareType.PRIVATE_WITH_PUBLIC_SUBS) 
					: ShareType.PRIVATE_WITH_SHARED_SUBS;
		}
	}
	
	@Override
	public boolean isShared(){
		try{
			return getFolder().isShared();
		}
		catch(ContentException e){
			return false;
		}
	}
	
	@Override
	public boolean isSharedWithMe(){
		return getFolder().getFolderData().hasPassword() || super.isSharedWithMe();
	}
	
	public boolean needsSharing(){
		// True when the folder is published, has its own password, or is a public folder by its
		// data.
		return isPublished() || hasPassword() || isPasswordProtected();
	}
	
	public boolean hasPassword() {
		return getFolder().getFolderData().getPassword() != null;
	}
	
	public boolean isPasswordProtected() {
		return getFolder().getFolderData().isPublicFolder();
	}

	/**
	 * A folder of the user's own space, which the user shares with contacts and groups; folders
	 * of a group's space are special folders.
	 */
	public boolean isGroupFolder() {
		return getOwner().isTypeEleven();
	}

	/**
	 * The secret link is this folder's own when the folder has a password of its own, and else
	 * one inherited from a parent.
	 */
	public boolean isOwnLink() {
		return hasPassword();
	}

	/**
	 * Restricted when the user may not manage who can access the folder.
	 */
	public boolean isRestricted() {
		return !canAccessContents();
	}

	/**
	 * The web link of this folder that carries the given key.
	 */
	public String getLinkText(Password2 password) throws ContentException {
		return getUrlForGroup(password);
	}
	
	public Transaction createUnpublishTask(){
		// Same path as publishing: a revoke transaction when published, else null.
		return createPublishTask();
	}
	
	public ActivationOperation createRemoveTask(ElementKey id) {
		ActivationOperation op = new ActivationOperation(getFolder(), id);
		op.registerNonBlocking();
		return op;
	}

	private GrantAccessTransaction2 createAddTask(ArrayList<ElementKey> items, boolean includePng) {
		// An empty list with no resealing needs no transaction, so null; an empty list with
		// resealing still yields a grant.
		if(items.isEmpty() && !includePng)
			return null;
		else{
			GrantAccessTransaction2 op = new GrantAccessTransaction2(getFolder(), items, includePng);
			op.registerNonBlocking();
			return op;
		}
	}
	
	public synchronized void beginBatch(){
		assert pendingItems == null;
		pendingItems = new ArrayList<>();
	}
	
	public void addToBatch(ShareBase link) {
		pendingItems.add(link.getElementKey());
	}
	
	public Transaction endBatch(boolean reseal){
		try{
			// Resealing is requested only when the caller asks for it and the folder has its own
			// password; the finally clears the batch even when creation throws, so the next
			// beginBatch passes its assert.
			return createAddTask(pendingItems, reseal && hasPassword());
		}
		finally{
			pendingItems = null;
		}
	}

	/**
	 * The transaction that revokes the secret link opened by password k, not yet registered; null
	 * when k is not the folder's link password.
	 */
	public Transaction findLink(Password2 k) {
		// The password must equal the folder's own link password, not one inherited through
		// getSharePassword.
		if (k == null || !k.equals(getFolder().getFolderData().getPassword()))
			return null;
		return new GrantAccessTransaction2(getFolder(), new java.util.ArrayList<ElementKey>(), true);
	}

	/** Adds each shared key of the folder to ref as its owner and element, and its element to sub. */
	public void findKey(Set<ElementKey[]> ref, Set<ElementKey> sub) {
		for (KeyPair pair : getFolder().getSharedKeys()) {
			ref.add(new ElementKey[] { pair.getOwner(), pair.getElement() });
			sub.add(pair.getElement());
		}
	}

	/** The root folder of the share this folder lies in. */
	public EntryNode getRootItem() {
		EntryNode root = this;
		// Walks up while the current folder is not a share root and its parent is still an
		// EntryNode, so reaching a root or a non-EntryNode parent ends the walk.
		while (!root.isRoot() && root.getParentItem() instanceof EntryNode)
			root = (EntryNode) root.getParentItem();
		return root;
	}

	public void makeNonPublic() throws UserException {
		if(getFolder().isPublished()){
			new PlainRevokeTransaction(getOwner(), getFolder()).registerNonBlocking();
		}
		else{
			throw new UserException(Messages.getString("Admin.MFolder.PublicStatus"));
		}
	}

	public String getPermissionError(Permission scope){
		return Messages.getString("MFolder.4");
	}

	@Override
	public Password2 getSharePassword() {
		Password2 p = getFolder().getFolderData().getPassword();
		// The folder's own password wins; without one, the password inherited from the superclass
		// is used.
		return p == null ? super.getSharePassword() : p;
	}

	public Transaction createSetPasswordTask(Password2 password) {
		assert password != null;
		// Nothing is done when the password is already in effect and the parent can already reach
		// the link target.
		if(password.equals(getSharePassword()) && getParentItem().canAccessFolder(getLinkTarget()))
			return null;
		else{
			Transaction transaction;
			// Type-eleven owners get a member transaction and link-like owners an access-rights
			// transaction; any other owner type throws.
			if(getOwner().isTypeEleven())
				transaction = new AddMemberTransaction(getFolder(), password);
			else if(getOwner().isLinkLike())
				transaction = new SetAccessRightsTransaction(getFolder(), password);
			else
				throw new RuntimeException("should not occur");
			transaction.registerNonBlocking();
			return transaction;
		}
	}

	public boolean canClearTrash() throws ContentException{
		try{
			// A folder with children can never be cleared; in the bin the CLEAR_TRASH right
			// decides, and elsewhere it takes unrestricted write plus the WRITE right.
			if(hasChildren())
				return false;
			else if(isInBin())
				return getFolder().getEffectiveAccessLevel().allows(Permission.CLEAR_TRASH);
			else
				return canWriteNotRestricted() && getFolder().getEffectiveAccessLevel().allows(Permission.WRITE);
		}
		catch(ElementException e){
			throw ErrorClassifier.toErrorWithFlags(e);
		}
	}

	@Override
	public boolean hasSpecialSubfolders() {
		KeyPair[] keys = getFolder().getSharedKeys();
		// Any shared key whose type is in the one-type set means special subfolders; with no
		// shared keys, the containing folder decides.
		if(keys != null && keys.length > 0){
			for(KeyPair key : keys){
				if(ArrayUtil.contains(ElementTypes.ONE_TYPE, key.getElementType()))
					return true;
			}
			return false;
		}
		else
			return getContainingFolder().hasSpecialSubfolders();
	}
	
	@Override
	public boolean supportsPreview(){
		return true;
	}

	@Override
	public TreeNode getHandle(){
		return getFolder();
	}

	@Override
    public FileItem getFile(){
		return getFolder();
	}

	@Override
    public Element2 getRawItem(){
		return getFolder();
	}
}
