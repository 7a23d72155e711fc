package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Root folder of a session's node space. Its element is the user's room, whose members are the
 * user's contacts and companies; its children are the user's own storage node, the storage nodes
 * of friends and the groups.
 */
public class GroupModel extends FolderItem2 {

	/**
	 * How long the child lists wait for the room to load, in milliseconds.
	 */
	private static final int LOAD_TIMEOUT = 3000;

	private String currentPassword;

	/**
	 * The reminder of the login password; the room's login stores none.
	 */
	private String passwordHint;

	public GroupModel(Session2 session, KeyPair key) {
		super(session, key);
	}

	@Override
	public byte getKind() {
		return 10;
	}

	@Override
	public boolean isReserved() {
		return false;
	}

	@Override
	public boolean supportsPreview() {
		return false;
	}

	public Room getRoom() {
		return (Room) getTreeNode();
	}

	/**
	 * The contacts are the members of the user's room.
	 */
	public Room getContacts() {
		return getRoom();
	}

	/**
	 * Links to all children, the ones still loading after the timeout left out.
	 */
	public List<AbstractLink> getLinks() {
		return getChildrenWithin(true, true, LOAD_TIMEOUT);
	}

	/**
	 * Links to the groups, contacts and companies among the children: the ones whose membership the
	 * room answers.
	 */
	public List<AbstractLink> getChildren() {
		List<AbstractLink> children = new ArrayList<AbstractLink>();
		for (AbstractLink link : getLinks()) {
			if (link.getLinkKey().isContainerScoped()) {
				children.add(link);
			}
		}
		return children;
	}

	/**
	 * The user's own storage node: the storage node child that the node space's owner owns.
	 */
	public StorageNode getAccount() {
		for (AbstractLink link : getLinks()) {
			AbstractFileItem2 child = link.resolve();
			if (child instanceof StorageNode && getOwner().equals(child.getOwner())) {
				return (StorageNode) child;
			}
		}
		return null;
	}

	/**
	 * The root of the user's favourites: the root folder link among the children of the user's
	 * own storage node, where the favourites folder of a new profile is created.
	 */
	public FolderLink getFavoritesFolder() {
		for (AbstractLink link : getAccount().getChildrenWithin(true, true, LOAD_TIMEOUT)) {
			AbstractFileItem2 child = link.resolve();
			if (child instanceof FolderLink && ((FolderLink) child).isRootFolder()) {
				return (FolderLink) child;
			}
		}
		return null;
	}

	public StorageNode getStorageNode() {
		return getAccount();
	}

	public StorageNode getPersonalStorage() {
		return getAccount();
	}

	public StorageNode getUser() {
		return getAccount();
	}

	/**
	 * The storage nodes of the other members.
	 */
	public List<Container> getFriends() {
		List<Container> friends = new ArrayList<Container>();
		for (AbstractLink link : getLinks()) {
			AbstractFileItem2 child = link.resolve();
			if (child instanceof StorageNode && !getOwner().equals(child.getOwner())) {
				friends.add((StorageNode) child);
			}
		}
		return friends;
	}

	/**
	 * Links to the storage nodes of the other members.
	 */
	public List<AbstractLink> getContactKeys() {
		List<AbstractLink> contacts = new ArrayList<AbstractLink>();
		for (AbstractLink link : getLinks()) {
			AbstractFileItem2 child = link.resolve();
			if (child instanceof StorageNode && !getOwner().equals(child.getOwner())) {
				contacts.add(link);
			}
		}
		return contacts;
	}

	public List<Group2> getGroups() {
		List<Group2> groups = new ArrayList<Group2>();
		for (AbstractLink link : getLinks()) {
			AbstractFileItem2 child = link.resolve();
			if (child instanceof Group2) {
				groups.add((Group2) child);
			}
		}
		return groups;
	}

	/**
	 * Links to the groups; without load only those already known are listed.
	 */
	public List<AbstractLink> getGroups(boolean load) {
		List<AbstractLink> groups = new ArrayList<AbstractLink>();
		for (AbstractLink link : getChildrenWithin(true, true, load ? LOAD_TIMEOUT : 0)) {
			if (link.resolve() instanceof Group2) {
				groups.add(link);
			}
		}
		return groups;
	}

	public RelationManager getRelations() {
		return getAccount().getFolderCache();
	}

	public ElementKey getUserKey() {
		return getOwner();
	}

	public ElementKey getUserId() {
		return getOwner();
	}

	public ElementKey getRootKey() {
		return getRawKey();
	}

	public KeyPair getRootPair() {
		return getKey();
	}

	/**
	 * The number of friend categories: the roles of the contacts' power levels.
	 */
	public int getCategoryCount() {
		return getContacts().getPowerLevels().getLevelCount();
	}

	/**
	 * The label of the friend category bound to the role at the index.
	 */
	public String getCategoryName(int index) {
		Binding role = getContacts().getPowerLevels().getRole(index);
		FriendsCategory category = (FriendsCategory) getContacts().getHost().requestMeta(null, new KeyPair(role.getKey()));
		return category.getLabel();
	}

	/**
	 * Adds the members to, or removes them from, the category at the index and waits until the
	 * change is done.
	 */
	public void updateCategory(Collection<ElementKey> members, int index, boolean add) throws ServiceException {
		Transaction change = new AccessChangeTransaction(getContacts(), members, index, add);
		change.registerNonBlocking();
		change.awaitCompletion();
	}

	/**
	 * Ends the contact relation with each of the users.
	 */
	public void removeUsers(StorageNode[] users) {
		ElementKey[] keys = new ElementKey[users.length];
		for (int i = 0; i < users.length; i++) {
			keys[i] = users[i].getRawKey();
		}
		new UnshareTransaction(getContacts(), keys).registerNonBlocking();
	}

	/** A friend's row deleted from the groups home ends the contact relation, as removeUsers does. */
	@Override
	public Transaction deleteItemsMode(ReportingMonitor monitor, DeleteMode mode, long time, boolean isBin, List<AbstractLink> items) {
		List<StorageNode> users = new ArrayList<StorageNode>();
		for (AbstractLink link : items) {
			if (link.resolve() instanceof StorageNode) {
				users.add((StorageNode) link.resolve());
			}
		}
		removeUsers(users.toArray(new StorageNode[users.size()]));
		if (monitor != null)
			monitor.worked(items.size());
		return null;
	}

	public boolean hasMember(ElementKey memberId) {
		return getRoom().isMember(memberId);
	}

	public boolean isMember(ElementKey memberId) {
		return getRoom().isMember(memberId);
	}

	/**
	 * Whether the room holds a key for the given member, not only a grant through another one.
	 */
	public boolean hasKeyAccess(ElementKey memberId) {
		return getRoom().hasDirectAccess(memberId);
	}

	/**
	 * The room that transactions on the user's own records run against.
	 */
	public Room getOwnerSession() {
		return getRoom();
	}

	/**
	 * The clearance lists of the session: the entries the user's folders can be shared with.
	 */
	public Collection<ShareBase> getAllEntries() {
		return getRoom().getSession().getRoster().getAllEntries();
	}

	public boolean isPendingFor(ElementKey memberId) {
		return getRoom().isPendingInvite(memberId);
	}

	public int getMemberCount() {
		return getRoom().getMemberCount();
	}

	public Collection<ElementKey> getMemberKeys() {
		return getRoom().getAllMemberIds();
	}

	/**
	 * The companies the user belongs to are the room members with company keys.
	 */
	public Collection<ElementKey> getCompanies() {
		List<ElementKey> companies = new ArrayList<ElementKey>();
		for (ElementKey memberId : getRoom().getAllMemberIds()) {
			if (memberId.isTypeThirtyFive()) {
				companies.add(memberId);
			}
		}
		return companies;
	}

	/**
	 * Attaches the company to the user's room as a member of it and waits for the transaction; a
	 * company that is attached already aborts silently.
	 */
	public void attachCompany(ElementKey companyId) {
		Transaction transaction = new GrantAccessTransaction(getRoom(), companyId, null, false);
		transaction.ensureListener();
		transaction.registerNonBlocking();
		transaction.awaitCompletion();
	}

	/**
	 * The element of the given key in this node space's session.
	 */
	public Source getEntity(ElementKey key) {
		return getModel().lookup(key);
	}

	/**
	 * The sync and backup infos of the user: the entries of the sync types in the room's list,
	 * where a new sync info is added when it is created.
	 */
	public List<ElementKey> getElementIds() {
		return getRoom().getAccessList().entriesOf(ElementTypes.THREE_TYPES_A);
	}

	/**
	 * A group the user has just joined or created is checked with the server, so that its
	 * membership shows up in this node space.
	 */
	public void registerGroupKey(ElementKey groupId) {
		getRoom().scheduleMembershipCheck(groupId);
	}

	public RoomIdentity getIdentity() {
		return getRoom().getIdentity();
	}

	/**
	 * The current login password, typed in the masked first field of the password page; a new
	 * password is taken only when it opens the room's login.
	 */
	public void setSalt(String currentPassword) {
		this.currentPassword = currentPassword;
	}

	/**
	 * Stores the room's own key under the login name and the new password, and waits until the
	 * server has the change.
	 */
	public void setPassword(String password) {
		Handle name = getIdentity().getIdentity();
		if (currentPassword == null || !getRoom().getAuthenticator().checkCredentials(name, currentPassword)) {
			throw new ContentException("The current password does not open the login");
		}
		new ChangeLoginTransaction(getRoom(), name, password).applyMode(CommandMode.COMMIT);
		currentPassword = password;
	}

	public void setPasswordHint(String hint) {
		this.passwordHint = hint;
	}

	public AccessProviderImpl getFilter() {
		return getRoom().getFilter();
	}

	/**
	 * Resolves the path below this root as it was at the given version, Long.MAX_VALUE being the
	 * current one. With a key processor, each folder on the way is bound to it before its children
	 * are read, and a folder that failed to load is read again with it, so locked folders unlock; an
	 * account's root is unlocked by the processor once its names are read, and a name not found in
	 * it is looked up again after that.
	 */
	public AbstractFileItem2 fetch(Path path, ElementProcessor keyProcessor, long version)
			throws InterruptedException, NoMatchFoundException, ContentException {
		FolderItem2 folder = this;
		Path rest = path;
		while (true) {
			if (keyProcessor != null) {
				Source entry = getModel().getEntryWith(keyProcessor, folder.getKey());
				if (entry.getError() != null) {
					entry.refresh();
				}
			}
			if (rest.length() == 0) {
				return folder;
			}
			FileName first = rest.getFirst();
			AbstractFileItem2 child;
			try {
				child = folder.resolveChild(new KeyedItemFilter(first, version));
				if (keyProcessor != null && folder.getTreeNode() instanceof GroupRecord)
					keyProcessor.process(folder.getTreeNode());
			} catch (LocationException e) {
				if (keyProcessor == null || !(folder.getTreeNode() instanceof GroupRecord))
					throw e;
				keyProcessor.process(folder.getTreeNode());
				child = folder.resolveChild(new KeyedItemFilter(first, version));
			}
			if (rest.length() == 1) {
				return child;
			}
			if (!(child instanceof FolderItem2)) {
				throw new LocationException(first, folder);
			}
			folder = (FolderItem2) child;
			rest = rest.withoutFirst();
		}
	}
}
