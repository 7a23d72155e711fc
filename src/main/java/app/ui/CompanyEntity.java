/*
 * Presents a company element as a container item whose children are the company's groups and whose
 * listed admins are its members. Most capability queries return fixed answers: private, not
 * public, not shared-openable, no folder access and no joining. The handle, file and raw item all
 * resolve to the same company element. Groups come from member ids that the node space or the
 * room's external members recognise, and getAllMembers walks those groups without repeating a
 * member. Creating a business group runs its transaction to completion, removes the company's
 * permission for the new group, then pushes the other admins into it, mapping failures to
 * user-facing messages.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CompanyEntity extends ContainerItem {

	public CompanyEntity(Session2 itemStore, KeyPair data) {
		super(itemStore, data);
	}

	/**
	 * The superclass handle is cast here, so a handle of another type throws ClassCastException;
	 * every company accessor below goes through this cast.
	 */
	public CompanyElement getCompany() {
		return (CompanyElement) super.getHandle();
	}

	public DefaultName getRoot() {
		return getCompany().getCompanyName();
	}
	
	@Override
	public CompanyEntity getRoleInfo() {
		return this;
	}

	@Override
	public boolean isPasswordProtected() {
		return false;
	}

	@Override
	public ShareType getVisibility() {
		return ShareType.PRIVATE;
	}

	@Override
	public boolean isPublic() {
		return false;
	}

	public ElementKey[] getMemberIds() {
		return getCompany().getMembers();
	}

	@Override
	public boolean hasPersistentChildren() {
		// True whenever the company lists at least one member id, even if getGroupChildren can
		// resolve none of them.
		return getMemberIds().length > 0;
	}

	/**
	 * @return never null
	 */
	public List<Group2> getGroups() {
		// The list follows the order of the company's member ids as filtered by getGroupChildren;
		// getItemAt(3000) is called on this item first and on each resolved group before it is
		// added.
		List<Group2> result = new ArrayList<Group2>();

		getItemAt(3000);

		for (AbstractLink groupItem : getGroupChildren()) {
			// Each link is resolved and cast to Group2, so an id that resolves to another type
			// fails with ClassCastException.
			Group2 group = (Group2) groupItem.resolve();
			group.getItemAt(3000);
			result.add(group);
		}

		return result;
	}

	/**
	 * @return never null
	 * @throws ContentException
	 */
	public List<StorageNode> getAllMembers() throws ContentException {
		List<StorageNode> result = new ArrayList<StorageNode>();

		for (Group2 group : getGroups()) {
			for (AbstractLink memberItem : group.getAllMembers()) {
				StorageNode member = (StorageNode) memberItem.resolve();
				member.getItemAt(3000);
				// Deduplication relies on StorageNode equality and scans the list for each member;
				// a member found in two groups appears once, at its first position.
				if (!result.contains(member)) {
					result.add(member);
				}
			}			
		}

		return result;
	}

	/**
	 * @return links to the company's groups that are found in the node space
	 *         or among the external members of its group request
	 */
	public List<AbstractLink> getGroupChildren() {
		ElementKey[] memberIds = getCompany().getMembers();
		// Sized to the id count because at most one link is added per id.
		List<AbstractLink> items = new ArrayList<AbstractLink>(memberIds.length);
		ElementKey innerId;
		for (ElementKey memberId : memberIds) {
			// An id is kept if the node space has it as a member, otherwise if the room's external
			// members grant it clearance; ids matching neither are dropped silently, and each kept
			// id is wrapped with this entity as parent.
			if (getClient().getNodeSpace().hasMember(memberId)) {
				innerId = memberId;
				items.add(new WrappedItem(this,
						new KeyPair(innerId)));
			} else if (getClient().getNodeSpace().getRoom()
					.getExternalMembers().hasClearance(memberId)) {
				innerId = memberId;
				items.add(new WrappedItem(this,
						new KeyPair(innerId)));
			}
		}
		return items;
	}

	@Override
	public boolean canOpenShared() {
		return false;
	}

	@Override
	public void joinWithRequest(MembersListener callback, Relation relation,
			ElementKey destParentId, String destName) {
		// joining not allowed
	}

	@Override
	public boolean canAccessFolder(ElementKey folderId) {
		return false;
	}

	@Override
	public String getDisplayPath() {
		return null;
	}

	@Override
	public boolean isMetaLoaded() {
		return true;
	}

	@Override
	public byte getType() {
		return 8;
	}

	@Override
	protected Seed getDefaultQuotaType() {
		// The company's settings act as the default quota type.
		return getCompany().getSettings();
	}

	public boolean isAdmin(ElementKey publicKey) {
		return getCompany().getAdminKeys().contains(publicKey);
	}

	public boolean isAdmin() {
		return getCompany().isAdmin();
	}

	/**
	 * True only when the admin key collection has exactly one entry and it is the given key; with
	 * two admins, one of them the given key, the result is false.
	 */
	public boolean isSoleMember(ElementKey publicKey) {
		Collection<ElementKey> admins = getCompany().getAdminKeys();
		return admins.size() == 1 && admins.contains(publicKey);
	}

	public List<AbstractLink> getMembers() {
		List<AbstractLink> result = new ArrayList<AbstractLink>();
		// Only admin keys are listed, each wrapped as a link with this entity as parent; ordinary
		// group members are not included.
		for (ElementKey memberId : getCompany().getAdminKeys()) {
			result.add(new WrappedItem(this, memberId));
		}
		return result;
	}

	/**
	 * @return true if the given member is administrator of every group of
	 *         the company, false otherwise.
	 * @throws ContentException 
	 */
	public boolean isAdminOfAllGroups(ElementKey companyMember) throws ContentException {
		// Stops at the first group in which the member is not an admin; a company with no groups
		// returns true.
		for (AbstractLink groupItem : getGroupChildren()) {
			Group2 group = (Group2) groupItem.resolve();
			if (!group.isAdminOf(companyMember)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Constructs a new business group.
	 * 
	 * @return the id of the newly constructed group
	 */
	public ElementKey addBusinessGroup(LongFileName groupId) throws UserException {
		CompanyElement company = getCompany();
		try {
			// The company is bound to the current account first; a suspended element surfaces as
			// an unchecked RuntimeException rather than a UserException.
			company.assignFrom(getSession().getSession().getAccount());
		} catch (ElementSuspendedException e) {
			throw new RuntimeException(e);
		}

		// now make a new group
		ElementKey newGroupOwner = DomainApplication.getIndexer().getKeyForType((byte) 36);
		try {
			if (false) throw (ServiceException) null; // the awaited transaction throws its failure unchecked
			Transaction addTransaction = new CreateGroupTransaction(
					company, new KeyPairGeneratorThread(), new KeyPairGeneratorThread(),
					new KeyPair2(), groupId, newGroupOwner);
			// The listener is ensured before registering, and awaitCompletion blocks, so the group
			// exists before the permission and member steps below run on it.
			addTransaction.ensureListener();
			addTransaction.registerNonBlocking();
			addTransaction.awaitCompletion();
			assert !addTransaction.hasFailed();
			// Permission removal comes before the member sync, which loads the new group through
			// getRootFolder.
			removeGroupPermission(newGroupOwner);
			syncMembersToGroup(newGroupOwner);
			return newGroupOwner;
		} catch (ServiceException failure) {
			try {
				// Rethrowing the cause lets each known cause type pick its own message; a taken
				// name includes the exception's text, and any other cause becomes the general
				// error with the cause attached and the flag set to true.
				throw failure.getCause();
			} catch (TextMessage2 taken) {
				throw new UserException(Messages.getString("MCompany.addBusinessGroup.error.nameTaken",
				     taken.getText()), false);
			} catch (InvalidFileNameException e) {
				throw new UserException(Messages.getString("MCompany.addBusinessGroup.error.nameInvalid"), false);
			} catch (IllegalNameException e) {
				throw new UserException(Messages.getString("MCompany.addBusinessGroup.error.nameIllegal"), false);
			} catch (LettersMessage e) {
				throw new UserException(e.getLocalizedMessage(), false);
			} catch (GroupsLimitExceededException e) {
				throw new UserException(e.getLocalizedMessage(), false);
			} catch (Throwable e) {
				throw new UserException(Messages.getString("MCompany.addBusinessGroup.error.general"), e, true);
			}
		}
	}

	private void syncMembersToGroup(ElementKey newGroupOwner) throws UserException {
		Group2 group = (Group2) getClient().getRootFolder(newGroupOwner);
		// The group is loaded before any membership is refreshed.
		group.load();
		// update company members in the group
		try {
			assert isAdmin() : "current user has to be company admin in "
					+ this;
			assert group.isAdmin() : "current user has to be group admin in "
					+ newGroupOwner;
			for (AbstractLink member : getMembers()) {
				// The current user's own id is skipped; every other company admin gets
				// refreshMembership on the new group.
				if (!getSession().getNodeSpace().getUserId().equals(member.getElementId())) {
					group.refreshMembership(member.getElementId());
				}
			}
		} catch (ContentException e) {
			throw new UserException(Messages.getString("MCompany.addBusinessGroup.error.general"), e, true);
		} catch (ServiceException e) {
			throw new UserException(Messages.getString("MCompany.addBusinessGroup.error.general"), e, true);
		}
	}

	@Override
	public void onChange(Element2 item, Category reason, Object ref) {
		super.onChange(item, reason, ref);
		// Only a DELETED change starts a non-blocking access check on the room for this entity's
		// id; a ContentException while reaching the room is ignored, so change handling never
		// fails here.
		if (reason == Category.DELETED) {
			try {
				Room linkSpace = getClient().getNodeSpace().getRoom();
				new CheckAccessTransaction(linkSpace, getId()).registerNonBlocking();
			} catch (ContentException e) {
			}
		}
	}

	public void removeGroupPermission(ElementKey member) {
		// Runs a GrantClearanceTransaction on the company for the given key and blocks until it
		// completes; addBusinessGroup calls it with the new group's key.
		GrantClearanceTransaction transaction = new GrantClearanceTransaction(
				getCompany(), member);
		transaction.ensureListener();
		transaction.registerNonBlocking();
		transaction.awaitCompletion();
	}
	
	public Transaction addMemberAsAdmin(StorageNode newAdmin) throws ContentException {
		assert isAdmin() : "executing user has to be company admin";
		assert isAdminOfAllGroups(newAdmin.getId()) : "member has to be group admin in all of the groups";
		Transaction transaction = new GrantPermissionTransaction(
				getCompany(), newAdmin.getId(), newAdmin.getRecord()
						.getPublicKey());
		// Registered without waiting; the caller gets the transaction to follow its completion,
		// and the preconditions above are checked only when assertions are enabled.
		transaction.registerNonBlocking();
		return transaction;
	}

	/**
	 * @param promotee an existing member to be demoted to 'normal' member
	 * @return the {@link LeaveGroupTransaction} used to remove the member as
	 * the company's admin.
	 */
	public Transaction demoteMember(StorageNode promotee) {
		assert isAdmin() : "executing user has to be company admin";
		assert !getSession().getNodeSpace().getUserId().equals(promotee.getId()) : "company admin cannot demote himself/herself";
		// Requiring two admins means the demotion always leaves at least one.
		assert getMembers().size() >= 2 : "company has to have at least 2 admins";
		Transaction transaction = new LeaveGroupTransaction(
				getCompany(), promotee.getId(), getSession().getSession().getAccount());
		transaction.registerNonBlocking();
		return transaction;
	}

	@Override
	public boolean isSearchable() {
		return false;
	}

	@Override
	public boolean isLeaf() {
		return false;
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public String getDescription(Permission permission) {
		// The same message is returned for every permission.
		return Messages.getString("MRecycleBin.CannotInsert");
	}

	@Override
	public CompanyElement getHandle() {
		return getCompany();
	}
	
	@Override
	public FileName getEntityInfo() {
		return getRoot();
	}
	
	@Override
	public FileItem getFile() {
		return getCompany();
	}

	@Override
	public Element2 getRawItem() {
		return getCompany();
	}
}
