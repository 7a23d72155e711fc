package app.ui;

import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A user in the node space (element type 11): the user's storage root. Its element is the user's
 * profile record; the user's files lie in the shared folder under it. A user is a friend of the
 * current user when the current user's contacts room grants the user access.
 */
public class StorageNode extends Container {
	private static final Logger log = LoggerFactory.getLogger(StorageNode.class);

	public StorageNode(Session2 session, KeyPair key) {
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

	public ElementKey getItemId() {
		return getRawKey();
	}

	/** The key of the user's element. */
	public ElementKey getEntry() {
		return getRawKey();
	}

	/** The signing access of the user's element, as the server requests of it are signed with. */
	public AccessProvider getKeyPart() throws ContentException {
		return getFolderStats();
	}

	public Session2 getSyncController() {
		return getSession();
	}

	public void awaitLoaded(int timeout) {
		awaitReady(timeout);
	}

	public void setTimeout(int timeout) throws ContentException, InterruptedException {
		waitFor(timeout);
	}

	public void waitReady(int timeout) throws ContentException, InterruptedException {
		waitFor(timeout);
	}

	public void setState(int timeout) throws ContentException, InterruptedException {
		waitFor(timeout);
	}

	/**
	 * Waits for the user's node. A profile that arrived but can't be unlocked, as a user who is no
	 * friend yet has it, is what the friend request is sent for.
	 */
	public void prepareFriendRequest(int timeout) throws ContentException, InterruptedException {
		try {
			waitFor(timeout);
		} catch (ContentException e) {
			if (!isSuspended())
				throw e;
		}
	}

	/**
	 * Waits for the user's node, then asks the user to become a contact of the current user; the
	 * caller completes the latch. An interrupt is thrown.
	 */
	public void attachLatch(MembersListener latch, String message) throws ItemException, InterruptedException {
		awaitReady(LOAD_TIMEOUT);
		if (Thread.interrupted())
			throw new InterruptedException();
		joinWithRequest(null, null, getRawKey(), message);
	}

	/** Touches the children so they are loaded before folders are added. */
	public void refreshChildren(int timeout) {
		getItemAt(timeout);
	}

	public void setType(int timeout) {
		refreshChildren(timeout);
	}

	public EntryNode createFolder(String name) throws ContentException, InvalidFileNameException, ServiceException {
		return loadChildByPath(FileName.createChecked(name));
	}

	public EntryNode addFolder(String name) throws ContentException, InvalidFileNameException, ServiceException {
		return createFolder(name);
	}

	/** The user's profile record, or null while it has not arrived. */
	private GroupRecord record() {
		return (GroupRecord) getTreeNode();
	}

	private GroupRecord loaded() {
		GroupRecord record = record();
		if (record == null || !record.isReadable())
			throw new ItemLookupException();
		return record;
	}

	private GroupRecord fetched() throws ContentException {
		load();
		return loaded();
	}

	public GroupRecord getRecord() throws ItemException {
		GroupRecord record = record();
		if (record == null || !record.isReadable())
			throw new ItemException(getRawKey());
		return record;
	}

	public String getLabel() {
		return loaded().getLabel();
	}

	public Handle getLoginName() {
		return getIdentity();
	}

	public String getLocation() {
		return getLabel();
	}

	public Handle getIdentity() {
		return Handle.sanitize(getLabel());
	}

	public Handle getProfile() {
		return getIdentity();
	}

	public Handle getAccount() {
		return getIdentity();
	}

	public FileName getDefaultName() {
		return getNameInfo();
	}

	/** The account's display name, kept in its profile record; null while none is set. */
	public FileName2 getDescriptionSource() throws ContentException {
		return loaded().getRealName();
	}

	/** Sets the display name in the profile record; null clears it. */
	public Transaction setDisplayName(FileName2 name) throws ItemException {
		return new SetRealNameTransaction(getRecord(), name).registerNonBlocking();
	}

	public byte getGender() {
		return loaded().getOption();
	}

	/** The gender marker of MarkerTable. */
	public String getNickname() throws ItemException {
		return MarkerTable.markerFor(getRecord().getOption());
	}

	public String getCategoryName() throws ContentException {
		return MarkerTable.markerFor(fetched().getOption());
	}

	/** The birth date, in epoch milliseconds. */
	public long getModifiedTime() {
		return loaded().getBirthDate();
	}

	public String getBirthday() {
		return DateFormat.getDateInstance().format(new Date(getModifiedTime()));
	}

	public CountryCode getCountry() {
		return loaded().getCountry();
	}

	public CountryCode getCountryCode() throws ContentException {
		return fetched().getCountry();
	}

	public CountryCode getProfileInfo() throws ItemException {
		return getRecord().getCountry();
	}

	/** Stores birth date, gender and country in the profile record. */
	public Transaction updateProfile(long birthDate, byte gender, CountryCode country) throws ItemException {
		return new SetFlagTransaction(getRecord(), birthDate, gender, country).registerNonBlocking();
	}

	public Transaction setTags(Tag[] tags) {
		return updateTags(tags);
	}

	public SharedFolder getSharedFolder() throws ContentException {
		try {
			Collection<SharedFolder> folders = fetched().queryChildNodes(false, null, SharedFolder.TYPE_ID);
			if (folders.isEmpty())
				throw new ContentException("no storage folder under " + getRawKey());
			return folders.iterator().next();
		} catch (ElementException e) {
			throw ErrorClassifier.toErrorWithFlags(e);
		}
	}

	/** Whether the user's storage folder is protected; false while it cannot be read. */
	public boolean isRestricted() {
		try {
			return getSharedFolder().isRestricted();
		} catch (ContentException e) {
			log.debug("storage folder of {} not readable", getRawKey(), e);
			return false;
		}
	}

	public ManagedSession getManagedSession() throws ContentException {
		return getFolderQuota();
	}

	public RelationStore getRelationStore() {
		return getFolderCache().getPrimaryRelations();
	}

	public boolean isSelf() {
		return isOwnedByCurrentUser();
	}

	public boolean isFriend() {
		return !isSelf() && getSession().getNodeSpace().getOwnerSession().containsKey(getRawKey());
	}

	public boolean isContact() {
		return isFriend();
	}

	/** A user who is neither the current user nor one of the contacts. */
	public boolean isAnonymous() {
		return !isSelf() && !isFriend();
	}

	/** The bytes held in the user's storage, as far as counted within the default timeout. */
	public long getSizeBytes() throws ContentException {
		TransferProgress sizeInfo = getSizeInfo();
		return sizeInfo == null ? 0L : sizeInfo.getSize();
	}

	public String formatSize() throws ContentException {
		return Formatter.formatSize(getSizeBytes());
	}

	/** The items held in the user's storage, as far as counted within the default timeout. */
	public long getCount() throws ContentException {
		TransferProgress sizeInfo = getSizeInfo();
		return sizeInfo == null ? 0L : sizeInfo.getDone() + sizeInfo.getItems();
	}

	public String formatCount() throws ContentException {
		return Messages.getString("MParent.items", Long.valueOf(getCount()));
	}

	public boolean isInactive() {
		return isSuspended() || isDeleted();
	}

	/**
	 * A user is listed by his relation, whether his profile can be read or not: one who is no
	 * friend is listed without a name.
	 */
	@Override
	public boolean isRuleProcessed() {
		return true;
	}

	public boolean isEmptyFolder() {
		return !isAccessible();
	}

	public boolean allowsAccessTo(AbstractFileItem2 item) throws ContentException {
		return isAccessibleFrom(item);
	}

	/** Asks the user to become a contact of the current user. */
	public void sendFriendRequest(MembersListener listener, String message) throws ContentException {
		joinWithRequest(listener, null, getRawKey(), message);
	}

	public void requestFriendship(MembersListener listener, String message) throws ContentException {
		sendFriendRequest(listener, message);
	}

	@Override
	public void joinWithRequest(MembersListener listener, Relation relation, ElementKey target, String message) {
		Transaction operation = new GrantAccessTransaction(getSession().getNodeSpace().getContacts(), target, message, true);
		if (listener != null)
			operation.setListener(new FeedbackConverter(listener));
		operation.registerNonBlocking();
	}

	@Override
	public boolean canOpenShared() {
		return isAccessible();
	}

	@Override
	public boolean canAccessFolder(ElementKey id) {
		GroupRecord record = record();
		return record != null && record.getShares().contains(id);
	}

	/** The keys of the remote root folders of the session's backup tasks. */
	public ElementKey[] getSyncRootKeys() {
		final Collection<BackupInfo> backups = FacadeApplication.getRootApp().getContext().getSource().getBackupTasks();
		final java.util.List<ElementKey> keys = new java.util.ArrayList<ElementKey>(backups.size());
		for (BackupInfo backup : backups) {
			Location root = backup.createLocation();
			if (root instanceof LanladexAccessRule)
				keys.add(((LanladexAccessRule) root).getEndpoint().getElement());
		}
		return keys.toArray(new ElementKey[keys.size()]);
	}

	@Override
	public String getDisplayPath() throws ContentException {
		return getPath().toString();
	}

	@Override
	public boolean isMetaLoaded() {
		return record() != null;
	}

	private static final int LOAD_TIMEOUT = 3000;
}
