/*
 * Holds a room: its owner and identity, several membership stores (members with their index keys,
 * legacy invitations and aliases, and external clearance entries), power level grants, spaces,
 * pending invites, and a LoginAuthenticator as content. Member changes keep the inherited access
 * list in step with the member map. Changes to a member start non-blocking decline, share or
 * unshare work, or a MembershipListener key ring visit. Many tree operations return null, empty or
 * constant values, or throw. Serialization writes each non-null field under a fixed int tag with a
 * patched length, and reading dispatches on that tag.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class Room extends TreeNode implements GroupAccess {

	/**
	 * Admin key from the constructor. getFilter builds the access filter from it, and it is
	 * serialized.
	 */
	private PrivateKey settings;
	/**
	 * Only set by readFieldCount. When present, getOwner returns it instead of the inherited
	 * owner.
	 */
	private ElementKey primaryId;
	private ElementKey ownerId;
	@Deprecated
	private ArrayList<Invitation> legacyMembers;
	/**
	 * Member id to index key. It is created lazily by addMember or read from storage, so null
	 * means no member map exists. It is package-visible because MembershipListener reads it.
	 */
	HashMap<ElementKey, IndexKey> members;
	/**
	 * Created on demand by getExternalMembers. The other readers use the field directly and treat
	 * null as empty.
	 */
	private ClearanceMap externalMembers;
	@Deprecated
	private HashMap<ElementKey, ElementKey> legacyAliases;
	/**
	 * Power level grants. The constructor creates them; a room from the no-arg constructor or read
	 * without this field has null. MembershipListener reads this field directly.
	 */
	EntryTable powerLevels;
	private DeviceTable spaces;

	private MemberSet pendingInvites;
	private byte membershipState; // 4 = joined, -1 = not yet initialized

	private RoomIdentity identity;
	private String topic;

	/**
	 * Built on first use by getFilter and then reused.
	 */
	private transient AccessProviderImpl filterCache;
	/**
	 * Member ids for which scheduleMembershipCheck has already started a visit. computeFlags does
	 * not write this field.
	 */
	private HashSet<ElementKey> pendingRequests;
	/**
	 * The join requests sent from this room in the running session; not stored with the room.
	 */
	private transient Set<KeyPair> requestLog;

	/**
	 * Leaves every field null and membershipState at 0, so neither isJoined nor isUninitialized
	 * holds until readFieldCount fills the fields.
	 */
	public Room() {

	}

	/**
	 * Builds a new room. With master set it is joined at once; otherwise it stays uninitialized
	 * until setJoined. The persona goes to position 0 of the access list and a new PasswordAccess
	 * entry is added. A given operation records that password element as created. accessKey must
	 * be non-null.
	 */
	public Room(OperationContext operation, boolean master,	ElementKey ownerId,	Handle name, String related,	ElementKey targetId,ElementKey persona,	long taskId, PrivateKey adminKey,  Binding accessKey,	SessionContext account)
			 {
		super(persona, targetId, taskId, account);
		identity = new RoomIdentity(name, related);
		settings = adminKey;
		this.ownerId = ownerId;
		membershipState = master ? (byte) 4 : (byte) -1;
		// The given binding opens the room to its entry and is role 0, the role new grants start in.
		powerLevels = new EntryTable(new AccessEntry(accessKey.getKey()));
		powerLevels.addRole(accessKey);
		spaces = new DeviceTable();
		pendingInvites = new MemberSet();
		setContent(new LoginAuthenticator(name, related, createKey()));

		// register entry point
		getAccessList().addEntryAt(persona, 0);
		PasswordAccess passwords = new PasswordAccess(this);
		getAccessList().addEntry(passwords.getEntry());


		if (operation != null) {
			operation.addCreated(passwords);
		}
	}

	/**
	 * Replaces the identity and renews the authenticator's credentials with a fresh key, so both
	 * keep the same name and related string.
	 */
	public void updateIdentity(Handle name, String related) {
		identity = new RoomIdentity(name, related);
        getAuthenticator().updateCredentials(name, related, createKey());
	}

	/**
	 * Same as setJoined.
	 */
	public void activate2() {
		setJoined();
	}

	public ElementKey getOwnerId2() {
        return ownerId;
    }

    /**
     * After this, computeFlags skips the owner field, so a room read back has a null ownerId.
     */
    public void clearOwnerId() {
        this.ownerId = null;
    }

    public boolean isUninitialized() {
	    return membershipState == -1;
	}

	public boolean isJoined() {
	    return membershipState == 4;
	}

	public void setJoined() {
	    membershipState = 4;
	}

	/**
	 * Returns null both when there is no member map and when the id is absent.
	 */
	public IndexKey getMember(ElementKey memberId) {
		if (members == null) return null;
		return members.get(memberId);
	}

	/**
	 * Synchronized so that concurrent first callers share one map. getAllMembers and
	 * getMemberCount read the field directly and see null until this method has been called.
	 */
	synchronized public ClearanceMap getExternalMembers() {
	    if (externalMembers == null) {
	        externalMembers = new ClearanceMap();
	    }
	    return externalMembers;
	}

	/** Takes the member out of the access list too, where addMember lists it. */
	public IndexKey removeMember(ElementKey memberId) {
		// Without a map, nothing is taken out of the access list either.
		if (members == null) return null;
		getAccessList().removeEntryValue(memberId);
		return members.remove(memberId);
	}

	/**
	 * The ids of the members as a live view: an id added here is listed in the access list, as
	 * addMember does, and becomes a member once its index key is added.
	 */
	public java.util.Set<ElementKey> getMembers() {
		// The view reads the field on every call, so it sees a map that addMember creates later.
		// AbstractSet implements contains and remove through the iterator; removing through the
		// view drops the map entry but, unlike removeMember, leaves the access list alone.
		return new java.util.AbstractSet<ElementKey>() {
			@Override
			public java.util.Iterator<ElementKey> iterator() {
				return members == null ? Collections.<ElementKey>emptyIterator() : members.keySet().iterator();
			}

			@Override
			public int size() {
				return members == null ? 0 : members.size();
			}

			@Override
			public boolean add(ElementKey memberId) {
				// Returns whether the access list changed. The id gets no index key, so size and
				// iteration do not change until addMember.
				return listEntry(memberId);
			}
		};
	}

	/**
	 * Lists the id before mapping it. A duplicate id replaces the previous index key.
	 */
	public void addMember(ElementKey memberId, IndexKey binding) {
		if (members == null) members = new HashMap<>();
		listEntry(memberId);
		members.put(memberId, binding);
	}

	private boolean listEntry(ElementKey id) {
		// Keyed ids go to position 0 of the access list and others through addEntry. The access
		// list's result is returned.
		return id.isKeyed() ? getAccessList().addEntryAt(id, 0) : getAccessList().addEntry(id);
	}

	@Deprecated
	public void addLegacyAlias(ElementKey key, ElementKey alias) {
		if (legacyAliases == null) legacyAliases = new HashMap<>();
		legacyAliases.put(key, alias);
	}

	@Deprecated
	public ElementKey getLegacyAlias(ElementKey key) {
		// Null when no alias map exists or the key has no alias.
		return legacyAliases != null ? legacyAliases.get(key) : null;
	}

	@Deprecated
	public boolean removeLegacyAlias(ElementKey key) {
		return legacyAliases != null ? legacyAliases.remove(key) != null : false;
	}

	/**
	 * Created lazily as a synchronized set. The method lock guards creation and the set guards its
	 * own calls, but iterating it still needs the set's lock.
	 */
	synchronized public Set<KeyPair> getRequestLog() {
		if (requestLog == null) {
			requestLog = Collections.synchronizedSet(new HashSet<KeyPair>());
		}
		return requestLog;
	}

	/**
	 * Only a UserSession has the key ring to visit, so other sessions do nothing. Each member id
	 * starts at most one visit per room object, because pendingRequests keeps every id added and
	 * nothing here removes it. The MembershipListener then acts on the relations the key ring
	 * delivers through getFilter.
	 */
	synchronized public void scheduleMembershipCheck(ElementKey memberId) {
	    SessionContext context = getSession();
	    if (!(context instanceof UserSession)) return;
	    if (pendingRequests == null) {
	        pendingRequests = new HashSet<ElementKey>();
	    }
        if (pendingRequests.add(memberId)) {
            ((UserSession) getSession()).getKeyRing().visit(new MembershipListener(this, memberId, context), getFilter());
        }
	}

	/**
	 * For the room owner, returns every extent of the power levels, or null without a table. For
	 * another member, returns the grant's extra key info as a one-element array, or null when
	 * there is no grant or no extra info. The assert only runs with assertions enabled.
	 */
	public Binding[] getAccessPolicies(ElementKey memberId) {
	    assert memberId.isTypeEleven();
	    if ((memberId.equals(getOwner()))) {
            return powerLevels == null ? null : powerLevels.getAllExtents();
        } else {
            AccessGrant grant = powerLevels.getGrant(memberId);
            if (grant == null) return null;
            return grant.getExtraKeyInfo() != null ? new Binding[] {grant.getExtraKeyInfo()} : null;
        }
	}

	public EntryTable getPowerLevels() {
		return this.powerLevels;
	}

	public MemberSet getPendingInvites() {
		return pendingInvites;
	}

	public void setPendingInvites(MemberSet aMembers) {
	    this.pendingInvites = aMembers;
	}

	public Collection<ElementKey> getPendingInviteIds() {
	    return pendingInvites == null ? Collections.emptyList() : getPendingInvites().getMembers();
	}

    public PrivateKey getSpace(ElementKey deviceId) {
        return spaces == null ? null : spaces.getDevice(deviceId);
    }

	public Collection<ElementKey> getSpaceIds() {
	    return spaces == null ? Collections.emptyList() : spaces.getDeviceIds();
	}

	/**
	 * Sized for the power level ids plus the owner, which always comes first. Duplicates are not
	 * removed, so an owner with a power level entry appears twice.
	 */
	public ArrayList<ElementKey> getAllMemberIds() {
	    Collection<ElementKey> powerLevels = getPowerLevelIds();
	    ArrayList<ElementKey> result = new ArrayList<ElementKey>(powerLevels.size() + 1);
	    result.add(getOwner());
	    result.addAll(powerLevels);
	    return result;
	}

	/**
	 * Returns the ids of the power level entries.
	 * @return collection of keyIds, or an empty collection
	 */
	public Collection<ElementKey> getPowerLevelIds() {
	    return powerLevels == null ? Collections.EMPTY_SET : this.powerLevels.getKeys();
	}

	public AccessEntry getDefaultAccess() {
	    // Requires powerLevels to be non-null.
	    return powerLevels.getFirstExtent();
	}

	@Override
    public Collection<ElementKey> collectPeerKeys(HashSet<ElementKey> visitorIds) {
        return null;
    }

	public boolean hasMembershipData() {
        // Looks only at the three member stores, not at externalMembers or pending invites.
        return legacyMembers != null || members != null || legacyAliases != null;
    }

	/**
	 * Sums the stores without merging ids that appear in more than one. For example, 2 legacy
	 * invitations, 3 members and 1 alias give 6 before external entries. External entries are
	 * counted by countPending, given the member ids or null when there is no map.
	 */
	public int getMemberCount() {
	    int count = 0;
	    if (legacyMembers != null) count += legacyMembers.size();
	    if (members != null) count += members.size();
	    if (legacyAliases != null) count += legacyAliases.size();
	    if (externalMembers != null) count += externalMembers.countPending(members != null ? members.keySet() : null);
	    return count;
	}

	@Deprecated
	public Invitation findLegacyMember(ElementKey senderId) {
		if (legacyMembers != null) {
			for (Invitation bind : legacyMembers) {
				if (bind.getSender().equals(senderId)) return bind;
			}
		}
		return null;
	}

	@Override
	public boolean hasChild(boolean filteredOnly, @Nonnull MetaStore peer) {
		return true;
	}

	@Override
	public byte[] getTypeTag() {
		return new byte[] {11, 12, 13, 14, 36, 35};
	}

	@Override
	public boolean isAttached() {
		return false;
	}

	@Override
	@Nonnull
	public Collection<ElementKey> queryChildrenDefault(boolean filteredOnly, byte... filterTypes) {
		return queryChildren(filteredOnly, null, filterTypes);
	}

	@Override
	@Nonnull
	public Collection<ElementKey> queryChildren(boolean filteredOnly, @Nullable MetaStore peer,byte... filterTypes) {
		ArrayList<ElementKey> ids = getAllMemberIds();
		ids.addAll(getAllMembers());
		return ids;
	}

	@Override
	public FileItem findChild(ItemFilter2 filter) {
	    throw new RuntimeException();
	}

	/**
	 * The room's children are its members, not the entries of its access list, so a name is
	 * looked up among them; an identifier (owner]-[element, as getIdentifier gives it) names the
	 * element itself.
	 */
	@Override
	public FileItem findChildAt(ItemFilter2 filter, int timeout) throws InterruptedException, NoMatchFoundException {
		// A key that parses as an owner/element pair is fetched directly. A failed fetch becomes
		// NoMatchFoundException carrying that error.
		KeyPair identified = KeyPair.parse(filter.getKey().toString());
		if (identified != null) {
			try {
				return (FileItem) getHost().requestMetaSync(this, identified, false);
			} catch (ElementException e) {
				throw new NoMatchFoundException(this, Collections.singletonList(e), filter.getKey());
			}
		}
		// Otherwise each child is fetched synchronously in order and the first that the filter
		// matches is returned. Fetch failures are skipped, and timeout is not used.
		for (ElementKey memberId : queryChildrenDefault(false)) {
			try {
				FileItem member = (FileItem) getHost().requestMetaSync(this, new KeyPair(memberId), false);
				if (filter.matches(member)) {
					return member;
				}
			} catch (ElementException ignored) {
			}
		}
		// Reached when no fetched child matches or every fetch failed. No causes are attached.
		throw new NoMatchFoundException(this, null, filter.getKey());
	}

	@Override
	public Room getAccount() {
		return this;
	}

	@Override
	public boolean isShared() {
		return false;
	}

	// membership checks

	@Override
	public boolean isMember(ElementKey key) {
	    assert key.isLinkLike() || key.isTypeThirtyFive():"notion of membership does not make sense for " + key;
	    // Type-35 keys count as members only while invited. Other keys count when found in the
	    // legacy list, the member map or the alias map, but not in externalMembers.
	    if (key.isTypeThirtyFive()) return isPendingInvite(key);
	    return findLegacyMember(key) != null || getMember(key) != null || getLegacyAlias(key) != null;
	}

    public boolean isPendingInvite(ElementKey key) {
        return pendingInvites.getMembers().contains(key);
    }

    @Override
    public boolean verifyKeys(ElementKey[] keyIds) throws WrappedException {
        try {
            return getSession().getRoster().canAccess(this, keyIds);
        } catch (ElementException ex) {
            throw new WrappedException(ex);
        }
    }

	// login handling

	public void setIdentity(Handle name, String related, RoomIdentity login) {
	    assert (identity == null);
	    assert new RoomIdentity(name, related).equals(login);
        assert getAuthenticator().checkCredentials(name, related);
	    this.identity = login;
	}

	public RoomIdentity getIdentity() {
	    return identity;
	}

	public LoginAuthenticator getAuthenticator() {
		// The constructor sets a LoginAuthenticator as content. Any other content type fails this
		// cast.
		return (LoginAuthenticator) super.getContent();
	}

	@Override
	public Sharer createView() {
	    throw new UnknownRoleException();
	}

	@Override
	public byte getTypeCode() {
		return 11;
	}

	@Override
	public FileName getName() {
		return FileName.EMPTY;
	}

	/**
	 * Wraps the checked ElementDeletedException unchecked. getPeer below calls this method, so
	 * super.getPeer is needed here to reach TreeNode's version rather than recursing.
	 */
	public Room cloneRoom() {
		try {
			return (Room) super.getPeer();
		} catch (ElementDeletedException ex) {
			throw new LinkedRuntimeException(ex);
		}
	}

	@Override
    public boolean containsKey(ElementKey keyId) {
        return powerLevels.containsKey(keyId);
    }

    /**
     * A grant with extra key info gives direct access. A missing grant gives neither direct nor
     * indirect access.
     */
    public boolean hasDirectAccess(ElementKey memberId) {
	    AccessGrant grant = powerLevels.getGrant(memberId);
	    if (grant == null)
            return false;
        if (grant.hasExtraKeyInfo()) {
            return true;
        }
        return false;
    }

    /**
     * True only for a grant without extra key info, the opposite of hasDirectAccess for any
     * existing grant.
     */
    public boolean hasIndirectAccess(ElementKey memberId) {
        AccessGrant grant = powerLevels.getGrant(memberId);
        return grant != null && !grant.hasExtraKeyInfo();
    }

    /**
     * Declines the id when the access list holds it or isMember counts it, using a role operation
     * for type-14 ids and a transaction for all other ids. For type-36 or type-12 ids, every
     * pending invite is also fetched asynchronously with an AdminRemovalListener, which checks
     * whether that element, as an admin, lists the id.
     */
    public void notifyMembershipChange(ElementKey memberId) {
        if (getAccessList().containsEntry(memberId) || isMember(memberId)) {
            if (memberId.matchesType((byte) 14)) {
                new DeclineRoleOperation(this, memberId).registerNonBlocking();
            } else {
                new DeclineTransaction(this, memberId).registerNonBlocking();
            }
        }
        if (pendingInvites != null && (memberId.isTypeThirtySix() || memberId.isTypeTwelve())) {
            for (ElementKey pendingMemberId: pendingInvites.getMembers()) {
                getHost().requestMetaAsync(this, new KeyPair(pendingMemberId), new AdminRemovalListener(this, memberId));
            }
        }
    }

    public void revokeIfNeeded(ElementKey memberId) {
        // Only ids present in the power levels start an unshare. The transaction is built from the
        // room alone, without the id.
        if (containsKey(memberId)) {
            new UnshareTransaction(this).registerNonBlocking();
        }
    }

    @Override
    public Path snapshotFrom(MetaStore peer) {
	    return new Path();
	}

	@Override
	public Path snapshotOf(boolean withRoot) {
		return getSnapshot();
	}

	/**
	 * Returns an array of offset - 1 null keys, so offset must be at least 1.
	 */
	@Override
	public ElementKey[] ancestorKeys(int offset) {
		return new ElementKey[offset - 1];
	}

	@Override
	public void observe(ElementObserver cb) {
		// The callback always receives an empty Path, since snapshotFrom ignores the store.
		cb.onItem(snapshotFrom(null));
	}

	public TreeNode getDefaultHandle() {
		return null;
	}

    @Override
    public ElementKey getPeerKey() {
        return null;
    }

	@Override
	public TreeNode fetchNode(MetaStore peer) {
		return null;
	}

	/**
	 * A stored primaryId takes precedence over the inherited owner. getPrimaryRecord uses the
	 * inherited owner directly, so it can name a different element than getOwner.
	 */
	@Override
    public ElementKey getOwner() {
        return primaryId == null ? super.getOwner() : primaryId;
    }

    @Override
	public void loadInto(MetaStore peer, ProgressListener client) {
		assert false;
	}

	@Override
	public boolean isActivated() {
		return true;
	}

	public GroupRecord getPrimaryRecord() {
		return (GroupRecord) getHost().getMeta(new KeyPair(super.getOwner()));
	}

    public GroupRecord getSecondaryRecord() {
        return (GroupRecord) super.getSessionItem();
    }

	/**
	 * Starts with the directory-type entries of the access list, then appends legacy senders,
	 * member ids, alias keys and external ids that are not yet present. For example, directory
	 * entries [a] and members {a, b} give [a, b].
	 */
	public Collection<ElementKey> getAllMembers() {
	    ArrayList<ElementKey> result = new ArrayList<ElementKey>();
	    result.addAll(getAccessList().entriesOf(ElementTypes.DIRECTORY_TYPES));
	    if (legacyMembers != null) {
    	    for (Invitation invite: legacyMembers) {
    	        if (!result.contains(invite.getSender())) result.add(invite.getSender());
            }
	    }
	    if (members != null) {
    	    for (ElementKey memberId: members.keySet()) {
    	        if (!result.contains(memberId)) result.add(memberId);
            }
	    }
	    if (legacyAliases != null) {
	        for (ElementKey memberId: legacyAliases.keySet()) {
	            if (!result.contains(memberId)) result.add(memberId);
	        }
	    }
	    if (externalMembers != null) {
	        Iterator<ElementKey> keyIterator = externalMembers.keyIterator();
	        while (keyIterator.hasNext()) {
	            ElementKey memberId =  keyIterator.next();
	            if (!result.contains(memberId)) result.add(memberId);
	        }
	    }
	    return result;
	}

	@Override
	public boolean isReadableNow() {
		return isReadable();
	}

	@Override
	public boolean isPublic() {
	    return false;
	}

    public PrivateKey getSettings() {
        return settings;
    }

    /**
     * Built from getOwner and settings on the first call and returned unchanged after that.
     */
    public AccessProviderImpl getFilter() {
        if (filterCache == null) {
            filterCache = new AccessProviderImpl(getOwner(), settings);
        }
        return filterCache;
    }

    @Override
    protected AbstractRefRecord openFor(MetaStore peer) {
        return new PlainRecord70(getFilter());
    }

    public ArrayList<ElementKey> getLinkedIds() {
        return null;
    }

    /**
     * The owner level exactly when the room is readable, and none otherwise.
     */
    @Override
    public Role2 getAccessLevel() {
        return isReadable() ? Role2.OWNER : Role2.NONE;
    }

    /** The room hangs under no element: the elements under it end their access level here. */
    @Override
    public Role2 getEffectiveAccessLevel() {
        return getAccessLevel();
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public boolean isLinkable() {
        return false;
    }

    @Override
    public void addPairs(Set<KeyPair> skip) {
        skip.add(new KeyPair(getOwner()));
    }

    @Override
    public ElementKey findKey(MetaStore peer, Set<ElementKey> visitedGroups, Set<ElementKey> allowedExtent) {
        throw new UnknownRoleException();
    }

    @Override
    protected VersionedKey loadKey(MetaStore peer) {
        throw new UnknownRoleException();
    }

    /**
     * Decrypts synchronously against the host and reports through the callback: onElementReady on
     * success and onError on a suspension. Other exceptions propagate to the caller.
     */
    @Override
    public void requestDecrypt(ElementListener callback) {
        try {
            // lets the checked suspension exception be caught below
            if (false) {
                throw (ElementSuspendedException) null;
            }
            decryptWith(getHost());
            callback.onElementReady(this);
        } catch (ElementSuspendedException es) {
            callback.onError(es);
        }
    }

    /**
     * Stores a ticket with a fresh account key. If the authenticator reports the room already
     * unlocked, the room is expected to be readable and nothing else happens. peer is not used.
     */
    @Override
    public void decryptWith(MetaStore peer) {
        try {
            VersionedKey userKey = getSession().getAccount().createKey();
            getAuthenticator().storeTicket(this, userKey);
        } catch (AlreadyUnlockedException unlocked) {
            assert isReadable();
        }
    }

    @Override
    public void onDecrypted() {
        LoginAuthenticator auth = getAuthenticator();
        // A key is created only when none is stored and the login opened the own key it is stored
        // under; a copy read back after a commit has none. Either failure here is rethrown
        // unchecked, because onDecrypted cannot declare it.
        if (auth.getNodeKey() == null && auth.getOwnKey() != null) {
            // create a node key if none is stored yet
            try {
                // lets the checked suspension exception be caught below
                if (false) {
                    throw (ElementSuspendedException) null;
                }
                auth.storeTicket(this, createKey());
                // Confirms that storeTicket set the node key; this is checked only with assertions
                // enabled.
                assert (auth.getNodeKey() != null);
            } catch (ElementSuspendedException suspended) {
                throw new LinkedRuntimeException(suspended);
            } catch (AlreadyUnlockedException alreadyUnlocked) {
                throw new LinkedRuntimeException(alreadyUnlocked);
            }
        }
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void verifyElement(Element2 peer) {
        // && binds tighter than ||, so the peer is overwritten from this room when this room is
        // readable and the peer is not readable now, or whenever the peer is not readable at all.
        if (isReadableNow() && !peer.isReadableNow() || !peer.isReadable()) {
            peer.assignFrom(this);
        }
    }

    public void applyTo(VersionedKey nodeKey) throws ElementSuspendedException, AlreadyUnlockedException {
        // Delegates to the authenticator. Its checked exceptions pass through to the caller.
        getAuthenticator().verifyTicket(this, nodeKey);
    }

    public VersionedKey resolveState(Handle name, String related) throws ElementSuspendedException, AlreadyUnlockedException {
        return getAuthenticator().authenticate(this, name, related);
    }

    @Override
    public void assignFrom(Element2 peer) {
        throw new UnknownRoleException();
    }

    /**
     * Looks up the password element's id in the access list and fetches it synchronously under
     * this room's owner, then checks for a password stored for the member. A missing entry gives
     * false; a failed fetch is wrapped in WrappedException.
     */
    @Override
    public boolean hasPassword(ElementKey memberId) throws WrappedException {
        ElementKey passwordId = getAccessList().getEntry((byte) 10);
        if (passwordId == null) return false;
        try {
            PasswordAccess access = (PasswordAccess) getHost().requestMetaSync(this, new KeyPair(getOwner(), passwordId), true);
            return access.getPassword(memberId) != null;
        } catch (ElementException ex) {
            throw new WrappedException(ex);
        }
    }

    /**
     * Collects the owner key of each member binding whose index definition allows inviting. An
     * owner that appears in several such bindings is listed once per binding.
     */
    public ElementKey[] getInvitableIds() {
        ArrayList<ElementKey> result = new ArrayList<ElementKey>();
        if (members != null) {
            for (IndexKey binding: members.values()) {
                if (binding.getIndexDef().allows(Permission.INVITE_MEMBERS)) {
                    result.add(binding.getOwnerKey());
                }
            }
        }
        return result.toArray(new ElementKey[result.size()]);
    }

    @Deprecated
    public void removeLegacyMember(ElementKey memberId) {
        if (legacyMembers != null) {
            // The search repeats after each removal, so every invitation from that sender is
            // removed, not only the first.
            for (Invitation contained = findLegacyMember(memberId); contained != null; contained = findLegacyMember(memberId)) {
                legacyMembers.remove(contained);
            }
        }
    }

    /**
     * Starts from the inherited node copy. The copy then gets its own power levels, spaces and
     * invites through their copy methods, plus shallow clones of the legacy list and the member
     * and alias maps, whose keys and values stay shared. externalMembers is not replaced here.
     */
    public Room copy() {
        Room newNode = (Room) super.copyNode();

        newNode.powerLevels = powerLevels == null ? null : powerLevels.copyTable();
        newNode.spaces = spaces == null ? null : spaces.copyDevices();
        newNode.pendingInvites = pendingInvites == null ? null : pendingInvites.copy();

        newNode.legacyMembers = (ArrayList<Invitation>) (legacyMembers == null ? null : legacyMembers.clone());
        newNode.members = (HashMap<ElementKey, IndexKey>) (members == null ? null : members.clone());

        newNode.legacyAliases = (HashMap<ElementKey, ElementKey>) (legacyAliases == null ? null : legacyAliases.clone());

        return newNode;
    }

	@Override
	public boolean canExpand() {
		return false;
	}

    @Override
    public short getType() {
        return 4;
    }

    // serialization

    @Override
    public int readFieldCount(ByteBuffer src) {
        int extraFieldCount = super.readFieldCount(src);
        int fieldCount = src.get();
        for (int i = 0; i < fieldCount; i++) {
                int fieldLength = BufferCodec.readUnsignedShort(src);
                int fieldType = src.getInt();
                int position = src.position();
                switch (fieldType) {
                    case -1876070948: settings = PrivateKey.read(src); break;
                    case -1484401125: identity = RoomIdentity.readIdentity(src); break;
                    // Alias and member maps are stored as a packed count followed by pairs. The
                    // map is recreated, so a read replaces any earlier content.
                    case -1421856128: { int aliasKeyCount = BufferCodec.readPackedInt(src);
                        legacyAliases = new HashMap<ElementKey, ElementKey>(aliasKeyCount);
                        for (int j=0; j < aliasKeyCount; j++) {
                            ElementKey member = ElementKey.readKey(src); ElementKey binding = ElementKey.readKey(src);
                            legacyAliases.put(member, binding);
                        } break; }
                    case -1412832805: pendingInvites = (MemberSet) AbstractRecord2.deserialize(src); break;
                    case -1152064864: { int keyCount = BufferCodec.readPackedInt(src);
                        members = new HashMap<ElementKey, IndexKey>(keyCount);
                        for (int j=0; j < keyCount; j++) {
                            ElementKey member = ElementKey.readKey(src); IndexKey binding = (IndexKey) AbstractRecord2.deserialize(src);
                            members.put(member, binding);
                        } break; }
                    case -1134700820: externalMembers = (ClearanceMap) AbstractRecord2.deserialize(src); break;
                    case -87900783: spaces = (DeviceTable) AbstractRecord2.deserialize(src); break;
                    case 106164915: primaryId = ElementKey.readKey(src); break;
                    case 739029515: topic = BufferCodec.readChars(src); break;
                    case 1402172253: { int legacyMemberCount = BufferCodec.readPackedInt(src);
                        legacyMembers = new ArrayList<Invitation>(legacyMemberCount);
                        for (int j=0; j < legacyMemberCount; j++) {
                            Invitation relation = Invitation.read(src);
                            legacyMembers.add(relation);
                        } break; }
                    case 1959128368: membershipState = BufferCodec.readByte(src); break;
                    case 1960031167: ownerId = ElementKey.readKey(src); break;
                    case 2047171145: powerLevels = EntryTable.read(src); break;
                    default: addExtra(src, fieldLength, fieldType, extraFieldCount); break;
                }
                readExtra(src, position, fieldLength, fieldType);
            }
        return extraFieldCount + 1;
    }

    /**
     * Writes this level after the superclass. Each non-null field goes into dst as a tagged block
     * with a patched length and is counted in changeHeaderCount. The membership state, and the
     * identity when set, go into extraHeader and are counted in localFieldCount. Both counts are
     * stored at the marks reserved before writing, and every tag must match its case in
     * readFieldCount.
     */
    @Override
    public int computeFlags(ByteBuffer extraHeader, ByteBuffer dst) {
        int extraFieldCount = super.computeFlags(extraHeader, dst);
        int localBase = 0; byte changeHeaderCount = 0; int adminHeaderMark = reserveByte(extraHeader); int headerMark = reserveCount(dst);
        if (pendingInvites != null) { changeHeaderCount++; int mark = reserveLength(dst, -1412832805); pendingInvites.toBytes(dst); patchLength(dst, mark); }
        if (ownerId != null) { changeHeaderCount++; int mark = reserveLength(dst, 1960031167); ownerId.toBytes(dst); patchLength(dst, mark); }
        if (topic != null) {changeHeaderCount++; int mark = reserveLength(dst, 739029515); BufferCodec.putChars(topic, dst); patchLength(dst, mark);}
        if (legacyMembers != null) {
            changeHeaderCount++;
            // The count is decremented per written entry, so the assert confirms that the prefixed
            // size matched what was written.
            int mark = reserveLength(dst, 1402172253); int count = legacyMembers.size(); BufferCodec.putPackedInt(count, dst);
            for (Invitation relation: legacyMembers) {
                relation.toBytes(dst);
                count--;
            }
            assert count == 0;
            patchLength(dst, mark);
        }
        if (legacyAliases != null) {
            changeHeaderCount++;
            int mark = reserveLength(dst, -1421856128); int count = legacyAliases.size(); BufferCodec.putPackedInt(count, dst);
            for (Map.Entry<ElementKey, ElementKey> entry : legacyAliases.entrySet()) {
                ElementKey member = entry.getKey(); ElementKey binding = entry.getValue();
                member.toBytes(dst); binding.toBytes(dst); count--;
            }
            assert count == 0;
            patchLength(dst, mark);
        }
        if (spaces != null) { changeHeaderCount++; int mark = reserveLength(dst, -87900783); spaces.toBytes(dst); patchLength(dst, mark); }
        if (powerLevels != null) {changeHeaderCount++; int mark = reserveLength(dst, 2047171145); powerLevels.toBytes(dst); patchLength(dst, mark); }
        if (externalMembers != null) { changeHeaderCount++; int mark = reserveLength(dst, -1134700820); externalMembers.toBytes(dst); patchLength(dst, mark); }
        if (members != null) {
            changeHeaderCount++;
            int mark = reserveLength(dst, -1152064864); int count = members.size(); BufferCodec.putPackedInt(count, dst);
            for (Map.Entry<ElementKey, IndexKey> entry : members.entrySet()) {
                ElementKey member = entry.getKey(); IndexKey binding = entry.getValue();
                member.toBytes(dst); binding.toBytes(dst); count--;
            }
            assert count == 0;
            patchLength(dst, mark);
        }
        if (primaryId != null) { changeHeaderCount++; int mark = reserveLength(dst, 106164915); primaryId.toBytes(dst); patchLength(dst, mark); }
        if (settings != null) { changeHeaderCount++; int mark = reserveLength(dst, -1876070948); settings.toBytes(dst); patchLength(dst, mark); }
        byte localFieldCount = (byte) (localBase + 1); // the membership state is always written
        int mark = reserveLength(extraHeader, 1959128368); BufferCodec.putByte(membershipState, extraHeader); patchLength(extraHeader, mark);
        if (identity != null) { localFieldCount++; int identityMark = reserveLength(extraHeader, -1484401125); identity.toBytes(extraHeader); patchLength(extraHeader, identityMark); }
        writeCountedExtras(extraHeader, localFieldCount, adminHeaderMark, extraFieldCount);
        writeSharedCount(dst, changeHeaderCount, headerMark, extraFieldCount);
        return extraFieldCount + 1;
    }

    @Override
    public VersionedMeta copyNode() {
        return copy();
    }

    /**
     * Always null through getDefaultHandle, as for a room that hangs under no element.
     */
    @Override
    public TreeNode getParentNode() {
        return getDefaultHandle();
    }

    @Override
    public Node getContent() {
        return getAuthenticator();
    }

    @Override
    public Element2 fetchFrom(MetaStore client) {
        return fetchNode(client);
    }

    @Override
    public Element2 getParent() {
        return getDefaultHandle();
    }

    /**
     * Goes through cloneRoom, which calls the inherited getPeer.
     */
    @Override
    public Element2 getPeer() {
        return cloneRoom();
    }

    /**
     * Returns copy() instead of calling Object.clone, so the clone gets its own tables as copy
     * makes them.
     */
    @Override
    public Object clone() {
        return copy();
    }

}
