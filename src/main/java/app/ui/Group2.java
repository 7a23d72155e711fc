/*
 * Wraps a group's element for the UI layer, covering membership state, roles, member and admin
 * listings, file views and links to a company. Most queries branch on isNewSystem. When the
 * element has roles they read role index pages; otherwise they fall back to a legacy folder entry.
 * Member listings walk each role's chain of index pages backwards from its last page and decode
 * every record's key id with the role's mapped access key. Changes go out as Transaction objects
 * registered non-blocking, and a few callers then wait with awaitExecution. Instance state is a
 * throttle timestamp for business-group syncs, a one-shot repair flag and the set of users whose
 * role change is in flight.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * User-friendly wrapper for dealing with a GroupElement.
 */
public class Group2 extends ContainerItem implements SharedItem {
    /**
     * The superclass holds the group context. This cast assumes the object was built on a
     * GroupElement, and nearly every method below reads through it.
     */
    public GroupElement getGroupInfo() {
        return (GroupElement) super.getGroupContext();
    }

    /**
     * The pending-role set is wrapped as a synchronized set so that add, remove and contains calls
     * from different threads stay consistent. It must exist before changeMemberRole or
     * isRoleChangePending runs.
     */
    public Group2(Session2 session, KeyPair selected) {
        super(session, selected);
        this.pendingRoleChanges = Collections.synchronizedSet(new HashSet());
    }

    /**
     * Clock.milliTime value when scheduleRefresh last started a business-group sync. Zero means no
     * sync has been started by this instance.
     */
    private long lastRefreshTime = 0L;
    
	/**
	 * Fires the event for the category with a null payload. Nothing is sent to the group here.
	 */
	protected void requestJoin(Category category) {
    	fireEvent(category, null);
    }
    
    public LongFileName getStorageRoot() {
        return getGroupInfo().getGroupName();
    }

    /**
     * A member gets a folder type only when their role allows both adding files and inviting. A
     * role without add rights, or with add rights but no invite right, yields null. Non-members
     * are checked as business, then pending join, then unknown, so a business group with an open
     * join request still reports the business type. A ContentException from the role lookup also
     * ends in null.
     */
    @Override
    public FolderType getMembershipStatus() {
        
        try {
        	if (isMember()) {
        		Role2 role = getRole();
        		if (!role.allows(Permission.ADD_FILES)) return null;
                
        		if (role.allows(Permission.INVITE_MEMBERS)) return FolderType.JOINED_GROUP_WITH_INVITE_AND_ADD_RIGHTS;
        		else return null;
        	} else {
        		if (isBusinessGroup()) return FolderType.UNKNOWN_BUSINESS_GROUP;
        		else if (isPendingJoin()) return FolderType.GROUP_WITH_PENDING_JOIN_REQUEST;
        		else return FolderType.UNKNOWN_GROUP;
        	}
		} catch (ContentException e) {
		}
		return null;
    }
    
    @Override
    public String getDescription(Permission right) {
		return Messages.getString("MFolder.4");
	}
    
    @Override
    public Password2 getSettings() {
    	return getGroupInfo().getFolderData().getPassword();
    }

    /**
     * Public groups are viewable without read access. For other groups the answer comes from
     * hasReadAccess.
     */
    @Override
    public boolean canView() throws ContentException {
        return isPublic() || hasReadAccess();
    }
    
    @Override
    public StorageNode getParentFolder() {
        return getCachedRoot();
    }

    @Override
    public boolean isPasswordProtected() throws ContentException {
        return super.isPasswordProtected();
    }

    @Override
    public boolean isGuest() {
        return !isMember();
    }

    @Override
    public boolean isListed(ElementKey id) {
        // A group without a grants list answers false for every id.
        FolderList list = getGroupInfo().getGrants();
        return list != null && list.containsFolder(id);
    }

	/**
	 * Looks up the group's root key through the client on each call and casts the result to
	 * StorageNode.
	 */
	public final StorageNode getCachedRoot() {
		return (StorageNode)getClient().lookup(getGroupInfo().getRoot());
	}
    
    @Override
    public int getItemCount() {
        // Unreadable groups report zero items without asking the superclass.
        return isReadable2() ? super.getItemCount() : 0;
    }

	public boolean isReadable2() {
		return getGroupInfo().isReadable();
    }
    
    @Override
    public boolean isBlocked() {
        return getGroupInfo().isBlocked();
    }
    
    @Override
    public ImageRef getIcon() {
    	// The factory may have no icon source for this group, and then no image is returned.
    	ImageSource item = IconFactory.getIconSafe(this);
    	if (item == null) return null;
    	else return item.obtain();
    }
    
    /**
     * A caller who is already a member gets onError(null) on the listener, and nothing is sent.
     * Otherwise checkLegacy rejects groups without roles before anything goes out. That means the
     * else branch below only handles new-system groups that are not role aware. Role-aware groups
     * get a GroupTransactionAction that names the current user's key and the message. The others
     * go through the membership manager. Without a listener, no error converter is attached.
     */
    public void join(MembersListener listener, String message) throws ContentException {
        if (isMember()) {
            if (listener != null) listener.onError(null);
        } else {
            checkLegacy();
            FeedbackConverter errorListener = listener == null ? null : new FeedbackConverter(Messages.getString("Error.MGroup.Join", getNameString()), listener);
        	if (isRoleAware()) {
        		Transaction operation = new GroupTransactionAction(getGroupInfo().getSession(), getRawKey(), getClient().getNodeSpace().getUserKey(), message);
        		if (listener != null) operation.setListener(errorListener);
        		operation.registerNonBlocking();
        	} else {
        		((UserSession) getGroupInfo().getSession()).getMembershipManager().sendJoinRequest(errorListener, getKey(), message);
        	}
        }
    }
    
    @Override
    public ShareType getVisibility() throws ContentException {
        // Public wins over a password, so a public group with a password still reports PUBLIC.
        if (isPublic()) return ShareType.PUBLIC;
        return isPasswordProtected() ? ShareType.SHARED_BY_PASSWORD : ShareType.PRIVATE;
    }

    @Override
    protected Transaction createOperation(DataSource action, RecordEntry[] targets) throws ContentException, ErrorMessage {
        return OperationFactory.create(this, action, targets);
    }

	/**
	 * Valid only for groups without roles: new-system groups throw ContentException. It fetches
	 * the client entry keyed by the raw group key together with getOwner3 from the element.
	 */
	@Deprecated
    private FolderItem getLegacyGroup() throws ContentException {
        if (isNewSystem()) throw new ContentException();
        return (FolderItem) getClient().getEntry(new KeyPair(getRawKey(), getGroupInfo().getOwner3()));
    }    

    @Override
    public byte getType() {
    	return 6;
    }

    public boolean isPendingJoin() {
    	// A join counts as pending only when the user is not a member, the node space marks the
    	// key as pending, and the owner session's request log does not already contain this
    	// group's key.
    	return !isMember() && getClient().getNodeSpace().isPendingFor(getRawKey()) && !getClient().getNodeSpace().getOwnerSession().getRequestLog().contains(getKey()); 
    }
    
    public boolean isMember() {
    	return getClient().getNodeSpace().isMember(getRawKey());
    }
    
    public boolean isAdmin() throws ContentException {    	
    	try {
			// Non-members are never admins. Element errors are turned into content errors through
			// ErrorClassifier.
			return isMember() && getGroupInfo().getUserRole().isAdmin();
		} catch (ElementException e) {
			throw ErrorClassifier.toErrorWithFlags(e);
		}
    }

    /**
     * Goes through getMember, so it throws for legacy groups and answers false for an id that no
     * role lists.
     */
    public boolean isAdminOf(ElementKey id) throws ContentException {
    	Role info = getMember(id);
        if (info == null) return false;
        return info.isAdmin();
    }

    /**
     * Legacy groups ask the folder entry whether it has a single owner. New-system groups require
     * the current user's role to be admin and countMatching against the host to return at most
     * one.
     */
    public boolean isSoleAdmin() throws ContentException {
        if (!isNewSystem()) return getLegacyGroup().hasSingleOwner();

        try {
            Role info = getGroupInfo().getUserRole();
            if (!info.isAdmin()) return false;
            return info.countMatching(getGroupInfo().getHost()) <= 1;
        } catch (ElementException e) {
            throw ErrorClassifier.toErrorWithFlags(e);
        }
    }

    /**
     * Sends a decline from the owner session and returns at once without waiting. LeaveCallback
     * receives this group, the node space and the caller's listener, wrapped so that failures
     * carry a message with the group label.
     */
    public Transaction leave(MembersListener listener) {
        GroupModel source = getClient().getNodeSpace();
        Transaction result = new DeclineTransaction(source.getOwnerSession(), getRawKey());
        
        result.setListener(new FeedbackConverter(Messages.getString("Error.MGroup.Leave", getLabel()), new LeaveCallback(this, source, listener)));
        
        result.registerNonBlocking();
        return result;
    }
    
    public boolean canEdit() {
        return getGroupInfo().getAccessLevel().allows(Permission.EDIT_ELEMENT);
    }

    public Collection<AbstractLink> getAllMembers() throws ContentException {
    	// Each role is scanned twice, first for confirmed entries and then for unconfirmed ones. A
    	// failure on either scan of a role is dropped, and the result omits that part. The Set
    	// collapses links that compare equal.
    	Set<AbstractLink> members = new HashSet<AbstractLink>();        
        
        if (isNewSystem()) {
        	for (Role role : getMemberCollection()) {
        		try { collectItems(this, members, role.getEntry(), true); } catch (ContentException e) {}
        		try { collectItems(this, members, role.getEntry(), false); } catch (ContentException e) {}
        	}
        } else {
            for (ElementKey id : getLegacyGroup().getFolder().getAllIds())
            	members.add(new WrappedItem(this, id));
        }
        return members;
    }
    
    
    public Collection<AbstractLink> getAllMembersWithErrors() throws ContentException {
    	// Like getAllMembers, but it uses the synchronous collector and passes transient errors
    	// over. A non-transient error stops the whole listing.
    	Set<AbstractLink> members = new HashSet<AbstractLink>();        
        
        if (isNewSystem()) {
        	for (Role role : getMemberCollection()) {
        		try { collectAllItems(this, members, role.getEntry(), true); } catch (ContentException e) { if (!e.isTransient()) throw e; }
        		try { collectAllItems(this, members, role.getEntry(), false); } catch (ContentException e) { if (!e.isTransient()) throw e;  }
        	}
        } else {
            for (ElementKey id : getLegacyGroup().getFolder().getAllIds())
            	members.add(new WrappedItem(this, id));
        }
        return members;
    }
    
    public Collection<AbstractLink> getAdmins() throws ContentException {
    	return getAdminsFiltered(false);
    }
           
    /**
     * @param distribProtected also collect admins whose entries are not confirmed yet
     * @return the matching admins
     * @throws ContentException
     */
    public Collection<AbstractLink> getAdminsFiltered(boolean distribProtected) throws ContentException {
        // Legacy groups report only their first tag as admin, or no admin when there are no tags.
        // For new-system groups both collects share one try. A failure while reading a role's
        // confirmed entries therefore also skips that role's unconfirmed ones.
        List<AbstractLink> adminRoles = new ArrayList<AbstractLink>();
        if (isNewSystem()) {
        	for (Role role : getMemberCollection()) {
        		if (!role.isAdmin()) continue;
        		try {
        			collectItems(this, adminRoles, role.getEntry(), true);
        			if (distribProtected) collectItems(this, adminRoles, role.getEntry(), false);
        		} catch (ContentException e) {}
        	}
        	
        } else {
        	ElementKey[] admins = getLegacyGroup().getFolder().getTags();
        	if (admins.length > 0) adminRoles.add(new WrappedItem(this, admins[0]));
        }
        
        return adminRoles;
    }    
    
    @Override
	public FolderView2[] getFiles(boolean distribProtected) throws UnaffiliatedException, ContentException {
        // activate runs before the readability check. An unreadable group throws
        // UnaffiliatedException instead of returning an empty view.
        activate();
        if (!getGroupInfo().isReadable()) throw new UnaffiliatedException(this);
        
        ItemGroup adminItems = new ItemGroup(Messages.getString("MGroup.Files", getNameString()), getChildren(distribProtected), true);
                
        // Without shown members, the only view is the group's own children.
        if (getGroupInfo().showsMembers()) {
            ItemGroup memberItems;
            if (isNewSystem()) {
            	ArrayList<FolderView2> result = new ArrayList<FolderView2>();
            	result.add(adminItems);
            	ItemGroup innerGroups = new RelationRequestHandler(getClient().getNodeSpace().getRelations()).memberRequests(this, getRawKey());
            	if(innerGroups != null) result.add(innerGroups);
        	
            	// The threshold of 10 decides whether confirmed member files appear per member or
            	// as one flat group.
            	addMemberFiles(result, 10);
            	
            	ArrayList<AbstractLink> pending = new ArrayList<AbstractLink>();
            	boolean haveLotsOfMemberFiles = false;
            	// pending is shared by all members, so the limit of 10 caps the total across
            	// members, not each one. Once the list is full, the next member's first matching
            	// entry makes collectItemsLimited return true. Heavy members are skipped here.
            	for (Role member : getMemberCollection()) {
            		if (isHeavyMember(member)) continue;
            		haveLotsOfMemberFiles |= collectItemsLimited(this, pending, member.getEntry(), false, 0, 10);
            	}
            	if (pending.size() > 0) {
            		scheduleRefresh();
            		if (haveLotsOfMemberFiles) {
            			int count = 0;
	                    // The count sums inactive entries over every member, including the heavy
	                    // ones skipped above.
	                    for (Role member : getMemberCollection()) count += member.getSnapshot().getInactiveCount();
	            		result.add(new PendingItemGroup(this, Messages.getString("MGroup.2"), pending, true, count));
            		} else result.add(new ItemGroup(Messages.getString("MGroup.2"), pending, true));
            	}
            	
            	return (FolderView2[])result.toArray(new FolderView2[result.size()]);
            }
            
        	ArrayList<AbstractLink> members = new ArrayList<AbstractLink>();
        	ArrayList<AbstractLink> pending = new ArrayList<AbstractLink>();
            try {
                // Load errors leave both lists empty, and the three groups are still returned.
                getLegacyGroup().loadChildren(members, pending);
            } catch (ContentException e) {}
            memberItems = new ItemGroup(Messages.getString("MGroup.Members", getNameString()), members, true);
            ItemGroup pendingItems = new ItemGroup(Messages.getString("MGroup.2"), pending, true);
            
            return  new FolderView2[] { adminItems, memberItems, pendingItems };
        } else {
        	return new FolderView2[] { adminItems };
        }
    }
    
    /**
     * Only business groups start a sync. The key ring visits this group's key with a
     * GroupSyncListener. For example, with lastRefreshTime at 1,000,000, the next sync fires only
     * once now exceeds 1,300,000.
     */
    private void scheduleRefresh() {
    	if (!isBusinessGroup()) return;
		long now = Clock.milliTime();
		// refresh at most every five minutes
		if (lastRefreshTime + 300000L < now) {    
			lastRefreshTime = now;
            final UserSession session = (UserSession)getGroupInfo().getSession();
            session.getKeyRing().visit(new GroupSyncListener(this, session), new ElementKey[] { getRawKey() },
            		ClientApplication.currentContext().getConfig(), session.getAccount().getFilter());
		}
	}


	/**
	 * Each member's confirmed items are collected up to the threshold. A member with more than
	 * that adds one extra to total, so its count passes its list size. Example with a threshold of
	 * 10: three members with four items each give 12 > 10, which yields three per-member nodes.
	 * Two members with three items each give 6, which yields a single flat group.
	 */
	private void addMemberFiles(ArrayList<FolderView2> result, int totalThreshold) throws ContentException {
		int total = 0;
		HashMap<ElementKey, ArrayList<AbstractLink>> pending = new HashMap<ElementKey, ArrayList<AbstractLink>>();
    	for (Role member : getMemberCollection()) {
    		ArrayList<AbstractLink> memberItems = new ArrayList<AbstractLink>();
    		boolean haveMore = collectItemsLimited(this, memberItems, member.getEntry(), true, 0, totalThreshold);
    		total += memberItems.size();
    		if (haveMore) total++;
    		pending.put(member.getEntry(), memberItems);
    	}
    	
    	if (total > totalThreshold) {
    		// Per-member nodes follow getMembersList order, which is sorted for new-system groups.
    		// Members with no collected items get no node.
    		for (Role member : getMembersList()) {
    			ArrayList<AbstractLink> memberItems = pending.get(member.getEntry());
    			if (memberItems.size() > 0) 
    				result.add(new FilterableFolderNode(this, member.getName(), memberItems, true, false, member, memberItems));
    		}
    	} else {
    		List<AbstractLink> allMembers = new ArrayList<AbstractLink>(total);
    		// The flat list follows the HashMap's iteration order, not member order.
    		for (List<AbstractLink> memberItems : pending.values()) allMembers.addAll(memberItems);
    		result.add(new ItemGroup(Messages.getString("MGroup.Members", getNameString()), allMembers, true));
    	}
	}

	boolean isHeavyMember(Role role) {
		// Both conditions must hold: the owner equals that parsed key and the role's snapshot
		// counts more than 100 entries.
		return role.getOwner().equals(ElementKey.PARSED_KEY_1) && role.getSnapshot().totalCount() > 100;
	}

    public String getLabel() {
    	return getGroupInfo().getLabel2();
    }

    /**
     * When the helper reports that the name matches the display name, nothing is sent and null
     * comes back. An empty or null name sends a rename with null. A non-empty name without a '.'
     * throws UserException before anything is sent.
     */
    public Transaction addEmailMember(String name) throws UserException {
    	if (CommonUtil.equalsIgnoreEmpty(name, getDisplayName())) return null;
    	if (name == null || name.length() == 0) return new RenameTransaction(getGroupInfo(), null).registerNonBlocking();        	

        if (name.indexOf('.') == -1) throw new UserException(Messages.getString("Error.UserInfo.9"));
		return new RenameTransaction(getGroupInfo(), name).registerNonBlocking();
    }

    public String getCurrentUserName() {
    	try {
			if (isMember()) {
			    Role role = getGroupInfo().getUserRole();
			    return role == null ? null : role.getName();
			} else {
			 	return Messages.getString("MGroup.guest");
			}
		} catch (ElementException e) {}
		return null;
    }
    
    public Transaction removeMember(AbstractLink listener, String callback) throws ContentException, UserException, InterruptedException {
    	// A single-element batch, so the company-admin check and the blocking wait of
    	// removeMembers apply here too.
    	return removeMembers(Collections.singleton(listener), callback);
    }
    
    public Transaction removeMembers(Collection<AbstractLink> listeners, String callback) throws ContentException, UserException, InterruptedException {
    	checkLegacy();
        
    	HashMap keyIds = new HashMap();
    	HashMap certRefs = new HashMap();
    	HashSet targets = new HashSet();
    	for (AbstractLink item : listeners) {
    		// The check runs while the maps are built. One company admin anywhere in the batch
    		// aborts it before any transaction exists.
    		if (isCompanyAdmin(item.getElementId())) throw new UserException(Messages.getString("MGroup.removeMembers.companyAdminError"), false);
    		TypedAttribute extra = (TypedAttribute)item.getListener();
    		// Both maps are keyed by the requested ref, so two links with the same ref keep only
    		// the last one's values. Targets are a set and collapse duplicates.
    		keyIds.put(extra.getRequestedRef(), item.getLinkKey());
    		certRefs.put(extra.getRequestedRef(), extra.getCertificateRef());
    		targets.add(extra.getTargetRef());
    	}
    	
    	Transaction operation;
    	if (isPublic()) operation = new RemoveMemberTransaction(getGroupInfo(), keyIds, certRefs, targets, callback);
    	else operation = new RemoveMemberFromPrivateGroupTransaction(getGroupInfo(), keyIds, certRefs, targets, callback);

    	// The caller's thread blocks until the transaction has run, which is why
    	// InterruptedException is declared.
    	operation.registerNonBlocking();
    	operation.awaitExecution();
    	return operation;
    }

    public Transaction removeUser(ElementKey target) throws ContentException {
        // Removing a user is a role change to an empty role list.
        return addMemberWithRole(target, "", null);
    }
    
    /**
     * Legacy groups throw before anything is built. Without a listener, no feedback converter is
     * set.
     */
    public Transaction addMemberWithRole(ElementKey member, String roleList, MembersListener listener) throws ContentException {
    	checkLegacy();

        Transaction action = new GroupTransactionAction(getGroupInfo().getSession(), getRawKey(), member, roleList);
    	if (listener != null) action.setListener(new FeedbackConverter(listener));

        action.registerNonBlocking();
		return action;
    }

	public void checkLegacy() throws ContentException {
		if (!isNewSystem()) throw new ContentException("This operation cannot be performed on old groups (founded before April 2008). The next time a group admin logs in, this group will be automatically converted to the new system. (" + getRawKey() + ")");
	}
    
    @Override
    public void joinWithRequest(MembersListener listener, Relation requester, ElementKey target, String roleList) throws ContentException {
    	addMemberWithRole(target, roleList, listener);		
    }
    
    public Role getCurrentMember() throws ContentException {
        try {
			// New-system groups ask the element without forcing (false). Legacy groups ask the
			// folder entry.
			return isNewSystem() ? getGroupInfo().getCurrentRole(false) : getLegacyGroup().getFolder().getCurrentMember();
		} catch (ElementException e) {
			throw ErrorClassifier.toErrorWithFlags(e);
		}
    }

	public Role getMemberFor(ElementKey memberKey, ElementKey commonGroup) throws ContentException {
		// For new-system groups memberKey is unused and only commonGroup selects the role. Legacy
		// groups look the member up by memberKey.
		return isNewSystem() ? getGroupInfo().getRoleOf(commonGroup) : getLegacyGroup().getFolder().getMember(memberKey);
	}

    public List<Role> getMembersList() throws ContentException {
        // Only new-system groups give a sorted list. For legacy groups this is an unsorted copy of
        // getMemberCollection.
        return isNewSystem() ? getGroupInfo().getRoles().getRolesSorted() : new ArrayList<Role>(getMemberCollection());
    }

    public Collection<Role> getMemberCollection() throws ContentException {
        return isNewSystem() ? getGroupInfo().getRoles().getRoles() : getLegacyGroup().getChildItems();
    }    
            
    public Transaction promoteMemberById(ElementKey target) throws ContentException { 
    	// findMemberItem gives null for an id no role lists. The assertion checks this only when
    	// assertions are enabled.
    	AbstractLink listener = findMemberItem(target);
    	assert listener != null : "MWrappedItem was null for " + target;
    	return promoteMember(listener);
    }
    
    /**
     * The target role is the element's admin access. The checked UserException and
     * ElementException come back as RuntimeException.
     */
    public Transaction promoteMember(AbstractLink listener) throws ContentException {
    	try {
			return changeMemberRole(listener, getGroupInfo().getAdminAccess());
		} catch (UserException e) {
			throw new RuntimeException("FeedbackException from MGroup.setMemberRole", e);
		} catch (ElementException e) {
			throw new RuntimeException("trying to make someone a group admin without having admin rights");
		}
    }

	public boolean isCompanyAdmin(ElementKey user) {
		// Groups without a company context never have company admins.
		CompanyEntity roleInfo = getRoleInfo();
		if (roleInfo == null) return false;
		return roleInfo.isAdmin(user);
	}

	/**
	 * A link found through a relation has no certificate ref. The member's own index entry is then
	 * found, and its refs are used for the transaction.
	 */
	public Transaction changeMemberRole(AbstractLink listener, Role newAccess) throws ContentException, UserException {
		checkLegacy();

		TypedAttribute extra = (TypedAttribute)listener.getListener();
		ElementKey user = listener.getElementId();
		// A row found through a relation names no index entry; the member's own entry is looked up.
		if (extra.getCertificateRef() == null) extra = (TypedAttribute)findMemberItem(user).getListener();
		// A company admin can be given another admin role, but any non-admin role is refused.
		if (isCompanyAdmin(user) && !newAccess.isAdmin()) {
			throw new UserException(Messages.getString("MGroup.setMemberRole.companyAdminError"), false);
		}
		
		// Returns null, and marks nothing as pending, when the member's target ref already equals
		// the new role's entry.
		if (extra.getTargetRef().equals(newAccess.getEntry())) return null;

		// The user is marked before the transaction is built, so isRoleChangePending answers true
		// at once. Only a ContentException thrown here clears the mark. RoleChangeCallback is
		// handed the user for the later outcome.
		pendingRoleChanges.add(user);
		try {		
			Transaction operation = new SetMemberRoleTransaction(getGroupInfo().getSession(), getRawKey(), user, extra.getCertificateRef(),
					extra.getRequestedRef(), extra.getTargetRef(), newAccess);
			operation.setListener(new RoleChangeCallback(this, user));
			
			operation.registerNonBlocking();
	    	return operation;
		} catch (ContentException e) {
			pendingRoleChanges.remove(user);
			throw e;			
		}
	}

	/**
	 * Users with a role change in flight. Set in the constructor as a synchronized set.
	 */
	Set<ElementKey> pendingRoleChanges;
	
	public boolean isRoleChangePending(ElementKey user) {
		return pendingRoleChanges.contains(user);
	}

	public boolean isNewSystem() {
		// "New system" means the element has roles. Every checkLegacy guard rests on this.
		return getGroupInfo().hasRoles();
	}
	
	public boolean isRoleAware() {
		if (isNewSystem()) return getGroupInfo().isRoleAware();
		return false;
	}
	
	/**
	 * "?" when the element has no roles. A number only when roles are loaded and the key is not
	 * that parsed key. Otherwise the "many" message.
	 */
	public String getMemberCountText() throws ContentException {
		GroupElement info = getGroupInfo();
		if (!info.hasRoles()) return "?";
		if (info.getRoles().isLoaded() && !info.getKey().equals(ElementKey.PARSED_KEY_1))
			return Integer.toString(countMembers());
		else
			return Messages.getString("MGroup.many");
	}

	/**
	 * Sums every role's snapshot total under the same conditions as getMemberCountText and returns
	 * 0 in all other cases.
	 */
	public int countMembers() throws ContentException {
		int result = 0;
		GroupElement info = getGroupInfo();
		if (info.hasRoles() && info.getRoles().isLoaded() && !info.getKey().equals(ElementKey.PARSED_KEY_1)) {
			for (Role role : getMemberCollection()) {
				result += role.getSnapshot().totalCount();
			}
		}
		return result;
	}

	/**
	 * Returns as soon as the transaction is registered. It does not wait for the update.
	 */
	public void updateMembers(ElementKey oldAdmin, ElementKey[] keyIds, String[] keyDescriptions, 
    		Role2[] newAccesses, Password2 profile,
    		boolean allowAdminCertActivation) throws ContentException {
		checkLegacy();
    	new UpdateMembersTransaction(getGroupInfo(), keyIds, keyDescriptions, newAccesses, oldAdmin, profile, allowAdminCertActivation).registerNonBlocking();
    }
    
    /**
     * The open state that setOpen gives a public group.
     */
    public boolean isOpen() throws ContentException {
    	return getGroupInfo().getRoles().isOpen();
    }

    /**
     * The restriction that setRestricted gives a group that is not public: the inverse of the
     * stored open state.
     */
    public boolean isRestricted() throws ContentException {
    	return !getGroupInfo().getRoles().isOpen();
    }

    /**
     * The flag is inverted before it is stored: true gives an open state of false, which
     * isRestricted then reads as true. The asserts only run when assertions are enabled.
     */
    public void setRestricted(boolean wasMemberWhenLastPublic) throws ContentException {
    	assert !isPublic();
    	assert isNewSystem();
		new OpenStateTransaction(getGroupInfo(), !wasMemberWhenLastPublic).registerNonBlocking();
    }

    /**
     * Stores the flag as given, so isOpen reads it back unchanged.
     */
    public void setOpen(boolean originalSettingsWererePublic) throws ContentException {
    	assert isPublic();
    	assert isNewSystem();
		new OpenStateTransaction(getGroupInfo(), originalSettingsWererePublic).registerNonBlocking();
    }

    /**
     * Same walk as findMemberItem, but crypto and element errors on one role are dropped and the
     * search moves on to the next role. Records that fail to decode are skipped.
     */
    protected boolean hasMemberWithRole(ElementKey certKey) throws ContentException {
        for (final Role role : getMemberCollection()) {
        	try {
        		PageChain snapshot = role.getSnapshot();
        		ElementKey before = snapshot.getLastKey();
        		VersionedKey roleKey = snapshot.mapKey(getGroupInfo().getAccessKey());
        		// The walk ends when a page has no previous key.
        		while (before != null) {
        			IndexPage keys = (IndexPage) getGroupInfo().getHost().requestMeta(null, new KeyPair(getRawKey(), before));
        			
        			GroupKeyRecord[] entries = keys.getEntries();
        			for (GroupKeyRecord key : entries) {
        				try {
        					if (key.decodeKeyId(roleKey).equals(certKey)) return true;
        				} catch (CryptoException | CodecException2 e) {}
	        		}
        			before = keys.getPrevKey();
        		}
        	} catch (CryptoException e) {
        	} catch (ElementException e) {}
        }
        
        return false;
    }
    
    public boolean hasMember(ElementKey id) throws ContentException {
		return getMember(id) != null;
	}
	
    /**
     * The member's role comes from the parent ref stored in the attribute that findMemberItem
     * built.
     */
    public Role getMember(ElementKey id) throws ContentException {
        checkLegacy();
    	
        AbstractLink item = findMemberItem(id);
    	if (item == null) return null;
    	ElementKey roleId = ((TypedAttribute)item.getListener()).getParentRef();
    	assert roleId != null : "role was not set in MemberExtra of " + id;
        return getMemberById(roleId);
	}

	/**
	 * Returns the first match over roles in collection order and pages from last to first. A
	 * crypto error ends the scan of that role only, while element errors are rethrown. Records
	 * that fail to decode are skipped.
	 */
	private WrappedItem findMemberItem(ElementKey id) throws ContentException {
		checkLegacy();

    	for (Role role : getMemberCollection()) {
    		PageChain snapshot = role.getSnapshot();
    		ElementKey before = snapshot.getLastKey();
    		try {
    			VersionedKey roleKey = snapshot.mapKey(getGroupInfo().getAccessKey());
    			while (before != null) {
	    			IndexPage keys = (IndexPage) getGroupInfo().getHost().requestMeta(null, new KeyPair(getRawKey(), before));
	    			
	    			GroupKeyRecord[] entries = keys.getEntries();
	    			for (GroupKeyRecord key : entries) {
		        		try {
		    	    		if (id.equals(key.decodeKeyId(roleKey))) {
		                    	WrappedItem result = new WrappedItem(this, id);
		                        // getMember and changeMemberRole later read their refs from this
		                        // attribute, which is built from the role, the page's entry and
		                        // the record's key id.
		                        result.setListener(new TypedAttribute((StorageNode)result.resolve(), role, keys.getEntry(), key.getKeyId()));
		        				return result;
		    	    		}
		        		} catch (CryptoException | CodecException2 e) {}
		        	}
	    			before = keys.getPrevKey();
	        	}
    		} catch (CryptoException e) {
			} catch (ElementException e) {
				throw ErrorClassifier.toErrorWithFlags(e);
			}
		}
		return null;    		
	}

    
    /**
     * Offset 0 and a limit of 100000, with asynchronous page requests whose failures are not
     * allowed for.
     */
    private boolean collectItems(ModelContext context, Collection<AbstractLink> target, ElementKey member, boolean needConfirm) throws ContentException {
    	return collectItemsLimited(context, target, member, needConfirm, 0, 100000);
    }
    
    public boolean collectItemsLimited(ModelContext context, Collection<AbstractLink> target, ElementKey member, boolean needConfirm, int offset, int limit) throws ContentException {
		return collectItemsImpl(context, target, member, needConfirm, offset, limit, false);
    }

    /**
     * A limit of 1000000 and synchronous page requests (allowFailure true).
     */
    public boolean collectAllItems(ModelContext context, Collection<AbstractLink> target, ElementKey member, boolean b) throws ContentException {
		return collectItemsImpl(context, target, member, b, 0, 1000000, true);
    }
    
    /**
     * Adds links for entries whose confirmed flag equals needActivatedItems, skipping the first
     * offset matches. It returns true when a further match exists beyond the limit. Example with
     * limit 10 and 12 matches on one page: ten are added, and the eleventh sets onePageEnough. The
     * loop then stops and the method returns true. With 8 matches it walks to the first page and
     * returns false.
     */
    private boolean collectItemsImpl(ModelContext context, Collection<AbstractLink> target, ElementKey member, boolean needActivatedItems, int offset, int limit, boolean allowFailure) throws ContentException {
    	try {
			Role memberRole = getGroupInfo().getRoles().getRole(member);
    		PageChain snapshot = memberRole.getSnapshot();
			ElementKey nextKey = snapshot.getLastKey();
    		VersionedKey roleKey = snapshot.mapKey(getGroupInfo().getAccessKey());
    		boolean onePageEnough = false;
    		boolean moreThanLimit = false;
			// moreThanLimit is set from page.isFirst(), so it actually stops the walk after the
			// first page has been read.
			while (!onePageEnough && !moreThanLimit) {
	    		try {
	    			MetaStore source = getClient().getHandler();
	    			KeyPair get = new KeyPair(getRawKey(), nextKey);
					IndexPage page = (IndexPage) (allowFailure ? source.requestMetaSync(null, get, false) : source.requestMeta(null, get));
	    			
					GroupKeyRecord[] keys = page.getEntries();
					boolean exportError = false;
	    			// While onePageEnough is false the bound always holds. Once it turns true,
	    			// target.size() is at the limit, so the scan ends.
	    			for (int i = 0; i < keys.length && (target.size() < limit || !onePageEnough); i++) {
	    				if (keys[i].isConfirmed() == needActivatedItems) {
	    					if (offset > 0) {
	    						offset--;
	    					} else if (target.size() < limit) { 	
		    					try {
				                    WrappedItem result = new WrappedItem(context, keys[i].decodeKeyId(roleKey));
				                    result.setListener(new TypedAttribute((StorageNode)result.resolve(), memberRole, page.getEntry(), keys[i].getKeyId()));
				                    target.add(result);
	
				                    // an earlier entry could not be decoded: once, let an admin repair the member data
				                    if (exportError && !adminNotified) {
				                    	adminNotified = true;
				                    	if (isAdmin()) new RepairMemberInfosTransaction(getGroupInfo(), member).registerNonBlocking();
				                    }
				                } catch (CryptoException | CodecException2 e) {
				                	exportError = true;
				                }
				            } else {
								onePageEnough = true;
							}
	    				}
				    }
					nextKey = page.getPrevKey();
					moreThanLimit = page.isFirst();
	    		} catch (ElementException e) {
	    			// A failed page fetch ends the walk and reports more entries as existing.
	    			// target keeps what was already added.
	    			return true;
				}
    		}
    		return onePageEnough;
		} catch (ElementException e) {
			throw ErrorClassifier.toErrorWithFlags(e);
		} catch (CryptoException e) {
			// A CryptoException can only come from mapping the role key, outside the page loop.
			throw new InvalidTypeException2(e);
		}
	}

	/**
	 * Per instance and never reset, so each Group2 object sends at most one repair, and only if
	 * the user is an admin.
	 */
	private boolean adminNotified = false;

	public Role getMemberById(ElementKey id) {
		return getGroupInfo().getRoles().getRole(id);
    }
    
    public boolean isEmpty() {
        // True when the element lists no roles, including for legacy groups.
        return getGroupInfo().getRoles().getRoles().isEmpty();
    }
    
    @Override
	public String getHttpUrl() throws ContentException {
		return buildHttpUrl(true);
	}
	
	public void sendInvites(ItemListener3 listener, ElementKey[] certIds) throws ContentException {
		try {
			// Sends the certificate ids signed with the group's access.
			new ServiceClient(Network.getInstance()).sendArray(listener, certIds, getGroupInfo().getAccess());
		} catch (ElementException e) {
			throw ErrorClassifier.toErrorWithFlags(e);
		}
	}

	/**
	 * The assertion on admin readability only runs when assertions are enabled. An
	 * ElementException from getAdminAccess becomes a ContentException.
	 */
	public void deleteGroup(MembersListener listener) throws ContentException {
		try {
			GroupElement ownerGC = getGroupInfo();
			Role info = ownerGC.getAdminAccess();
			assert info.isReadableNow() : "Only admins can delete";
			FeedbackConverter wrap = new FeedbackConverter(listener);
			UserSession session = (UserSession) ownerGC.getSession();
			session.getKeyRing().sendGroupChanged(new DeviceConnectionListener(this, session, wrap), getRawKey(), info.getSessionCache());
		} catch (ElementException e) {
			throw new ContentException(e);
		}
	}

	public String getTypeString() {
		if (getKey().isUserKey()) return Messages.getString("DetailsFacade.26");
		else if (isBusinessGroup()) return Messages.getString("DetailsFacade.businessGroup");
		else return Messages.getString("DetailsFacade.27");
	}

	@Override
	protected Seed getRootContainer() {
		return getGroupInfo().getAccessPolicy();
	}

	public boolean isBusinessGroup() {
		// A company key always means business and a user key never does. Any other key depends on
		// the element having a context.
		if (getKey().isCompanyKey()) return true;
		if (getKey().isUserKey()) return false;
		return isCompanyGroup();
	}

	@Override
	public boolean isCompanyGroup() {
		return getGroupInfo().getContext() != null;		
	}
	
	@Override
	public ManagedSession getFolderQuota() throws ContentException {
		// Company groups use the superclass quota. All other groups use the user's quota.
		if (isCompanyGroup()) return super.getFolderQuota();
		else return getClient().getUser().getFolderQuota();
	}

	public boolean hasOwnerRole() {
		// Company keys always count. Other groups need a context id.
		if (getKey().isCompanyKey()) return true;
		return getGroupInfo().getContextId() != null;
	}

	/**
	 * Attaches the company to this group as the group's context; a group that has one already
	 * aborts silently.
	 */
	public Transaction attachCompany(CompanyEntity company) {
		Transaction transaction = new AddClearanceTransaction(getGroupInfo(), company.getCompany().createContext());
		transaction.ensureListener();
		transaction.registerNonBlocking();
		return transaction;
	}

	@Override
	public CompanyEntity getRoleInfo() {
		ElementKey id = getGroupInfo().getContextId();
		if (id == null) return null;
		return (CompanyEntity)getClient().lookup(id);
	}
	
	/**
	 * Without a resolvable company entity, the company info comes from the business session's
	 * cached state, and the state is refreshed once when that is null. It may still be null.
	 */
	public DefaultName getBusinessUnit() throws ContentException {
		if (!isBusinessGroup()) return null;
		CompanyEntity roleInfo = getRoleInfo();
		if (roleInfo == null) {
			LiveSession businessSession = (LiveSession) getFolderQuota();			
			DefaultName ret = ((GroupQuota)businessSession.getState()).getCompanyInfo();
			if (ret == null) ret = ((GroupQuota)businessSession.refreshState()).getCompanyInfo();
			return ret;
		}
		return roleInfo.getRoot();
	}

	public String getBusinessUnitName() throws ContentException {		
		DefaultName info = getBusinessUnit();
		if (info == null) return "...";
		else return info.getName();
	}

	/**
	 * Returns null for non-business groups, or when no business unit can be found. A company
	 * entity supplies its ids directly. Otherwise the ids are fetched from the service.
	 */
	public ElementKey[] getMemberIds() throws ContentException {
		if (!isBusinessGroup()) return null;
		CompanyEntity info = getRoleInfo();
		if (info == null) {
			DefaultName business = getBusinessUnit();
			if (business == null) return null;
			ArrayFuture response = new ArrayFuture();
			new ServiceClient(Network.getInstance()).visit(response, business, getSignature());
			try {
				// A company that does not exist yields an empty array. Other failures are wrapped
				// in ContentException.
				return response.getArray();
			} catch (NonExistingCompanyException e) {
				return new ElementKey[0];
			} catch (FailureMessage e) {
				throw new ContentException(e);				
			}
		}
		else return info.getMemberIds();
	}

	/** The group's access, which signs requests made on the group's behalf. */
	public AccessProvider getSignature() throws ContentException {
		try {
			return getGroupInfo().getAccess();
		} catch (ElementException e) {
			throw ErrorClassifier.toErrorWithFlags(e);
		}
	}

	public Transaction createRoleRemoval(final CompanyEntity roleInfo) {
		// The binding is built from the given company's context to identify the role to remove.
		Binding binding = roleInfo.getCompany().createContext();
		
		Transaction result = new RemoveRoleTransaction(getGroupInfo(), binding);
		result.registerBlocking();
		result.registerNonBlocking();
		
		return result;
	}

	public List<DerivedRelation> getMatchers() {
		// Fetches the group's clearance relations through the element's cache holder.
		return getGroupInfo().getCacheHolder().fetchGroupClearances(getClient().getHandler(), getGroupInfo());
	}
	
	public Set<KeyPair> getMatchingEntities(final SharedFolder original) {
		List<DerivedRelation> matchers = getMatchers();
		Set<KeyPair> matches = new HashSet<KeyPair>();
		// Adds one key per relation whose entries include the original's entry. The set drops
		// duplicate targets.
		for (DerivedRelation rel : matchers) {
			if (rel.findEntry(original.getEntry()) != null) matches.add(new KeyPair(rel.getTarget()));
		}
		return matches;
	}

	public List<AsyncResult<Identified>> getMatchingItems(final SharedFolder original) {
	    Set<KeyPair> keys = getMatchingEntities(original);
		RequestHelper requests = new RequestHelper();
	    MetaStore volume = getClient().getHandler();
		// Sends one request per matching key and returns their async results without waiting.
		return requests.sendRequests(volume, keys);
	}

	public Set<KeyPair> getParentMatches(SharedFolder original) {
		List<DerivedRelation> matchers = getMatchers();
		Set<KeyPair> results = new HashSet<KeyPair>();
		// The original itself is not checked. The walk starts at its parent and stops at the top
		// or at the first link-like key. One matcher can match several ancestors, but the set
		// keeps its target once.
		for (DerivedRelation matcher : matchers) {
			TreeNode container = original;
			while ((container = container.getParentNode()) != null && !container.getElementKey().isLinkLike()) {
				if (matcher.findEntry(container.getEntry()) != null) {
					results.add(new KeyPair(matcher.getTarget()));
				}
			}
		}
		return results;
	}

	public List<AsyncResult<Identified>> getParentItems(final SharedFolder original) {
		Set<KeyPair> keys = getParentMatches(original);
	    RequestHelper requests = new RequestHelper();
		MetaStore volume = getClient().getHandler();
		return requests.sendRequests(volume, keys);
	}

	@Override
	public boolean isSearchable() { 
		return false;
	}

	public boolean canManage() throws ContentException {
    	// Business groups defer to the company's admin flag, or to isAdmin when no company entity
    	// resolves. Other groups require the user to be the sole admin.
    	if (isBusinessGroup()) {
			CompanyEntity businessRole = getRoleInfo();
			if (businessRole == null) return isAdmin();
    		return businessRole.isAdmin();
    	} else {
    		return isSoleAdmin();
    	}
    }

	public boolean isRegularMember() throws ContentException {
		// A pending join counts as regular. For business groups non-members never do, and
		// otherwise the result is the opposite of the same admin test canManage uses.
		if (isPendingJoin()) return true;
		if (isBusinessGroup()) {
    		if (!isMember()) return false;
			CompanyEntity businessRole = getRoleInfo();
			if (businessRole == null) return !isSoleAdmin();
    		return !businessRole.isAdmin();
    	} else {
    		return !isSoleAdmin();
    	}
	}
	
	public boolean isUnaffiliated() {
		// Business groups never count as unaffiliated.
		if (isBusinessGroup()) return false;
    	return !isMember() && !isPendingJoin();
	}

	public boolean canInvite() throws ContentException {
		return getRole().allows(Permission.INVITE_MEMBERS);
	}
	
	@Override
	public boolean isLeaf() {
		return true;
	}

	/**
	 * Removes the user through an empty role list, waits, then promotes them to admin access and
	 * waits again. Each step runs to completion before the next begins.
	 */
	public void refreshMembership(ElementKey element) throws ContentException {
		Transaction tx = removeUser(element);
		if (tx != null) tx.awaitExecution();
		tx = promoteMemberById(element);
		if (tx != null) tx.awaitExecution();
	}

	@Override
	public boolean isCompanyView() {
		return isCompanyGroup();
	}

	@Override
	public TreeNode getGroupContext() {
		return getGroupInfo();
	}

	@Override
	public FileName getEntityInfo() {
		return getStorageRoot();
	}

	@Override
	public FileItem getFileContext() {
		return getGroupInfo();
	}

	@Override
	public Element2 getDataContext() {
		return getGroupInfo();
	}
}
