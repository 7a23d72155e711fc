package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GroupElement extends SharedFolder implements ChannelAccessor, AccessGrants {

	static final Logger log = LoggerFactory.getLogger(GroupElement.class);

	@Deprecated
	private ElementKey owner;

	private LongFileName groupName;
	
	private VersionedKey memberRole;
	
	private VersionedKey publicRole;
	
	private ElementKey root;

	private String label;

	private GroupRoles roles;

	private ClearanceMap2 cache;

	/**
	 * binding that associates group to company
	 */
	Binding context;

	private Seed accessPolicy;

	private FolderList grants;

	/**
	 * Activation is only checked while this flag is set.
	 */
	transient boolean pendingCheck = false;
	
	private ReactivatingSession activation;
	
	private boolean loggedAccessError = false;

	private boolean notifiedAdmin = false;

	private boolean checkedAdmin = false;

	public GroupElement( OperationContext opContext, GroupName group,
			KeyPairGeneratorThread adminFactory,
			KeyPairGeneratorThread memberFactory, KeyPair2 keyPair,
			boolean withMemberRole, SessionContext session ) throws InterruptedException, ElementSuspendedException, NameTooShortException, InvalidIdentityNameException
	{
		// The group owner is passed twice to the superclass; getOwner is overridden below to
		// return the entry itself.
		super( group.getOwner(), group.getOwner(), Clock.now(), session );
		this.groupName = new LongFileName( group.getGroupName().getName(), true );
		this.root = group.getAdmin();
		
		// This key is always used as the folder's content key and handed to GroupRoles; for a
		// plain-thirteen owner it also becomes the public role, which makes isPublic true.
		VersionedKey key = VersionedKey.createNew();
		// Only one of publicRole and memberRole is set here, which keeps isPublic and the
		// member-role fallback in ensureUnlocked mutually exclusive.
		if ( group.getOwner().isPlainThirteen() )
			this.publicRole = key;
		else
			initMemberRole( withMemberRole );
		// create encrypted folder object
		setFolderData( new EncryptedFolder( createKey(), false, key ) );
		// A fresh pending key is set separately from the content key; getAccessKey returns this
		// pending key.
		this.getFolderData().setPendingKey( VersionedKey.createNew() );
		
		// Flag 64 records whether the group is public; hasFlag reads the same bit and changes
		// access levels and the writer used in openWriter.
		this.setFlagBits( (byte) 64, group.isPublic() );
		// create group roles
		this.roles = new GroupRoles( this, key, adminFactory, memberFactory, keyPair, opContext, group.isPublic() );
	}

	public GroupElement( OperationContext opContext, GroupName group,
			KeyPairGeneratorThread adminFactory,
			KeyPairGeneratorThread memberFactory, KeyPair2 keyPair, SessionContext session,
			Binding binding, PublicKey publicKey, Seed accessPolicy ) throws InterruptedException, ElementSuspendedException, NameTooShortException, InvalidIdentityNameException
	{
		// Delegates with withMemberRole false, so no member role exists and initMemberRole's
		// assertion on accessPolicy is never hit on this path.
		this( opContext, group, adminFactory, memberFactory, keyPair, false, session );
		assert group.isPublic();
		this.accessPolicy = accessPolicy;
		this.context = binding;
		this.roles.setAdminLink( publicKey );
	}

	public void initMemberRole( boolean create )
	{
		if (create) {
			// A member role may only be created while no access policy is set.
			assert this.accessPolicy == null;
			this.memberRole = createKey();
		}
		else
			this.memberRole = null;
	}

	public boolean addAccess( PublicKey publicKey )
	{
		return roles.setAdminLink( publicKey );
	}

	/**
	 * Attach context binding.
	 */
	public void setContext( Binding binding )
	{
		this.context = binding;
	}

	public Binding getContext()
	{
		return this.context;
	}

	public ElementKey getContextId()
	{
		return this.context == null ? null : this.context.getKey();
	}

	public Seed getAccessPolicy()
	{
		return this.accessPolicy == null ? Seed.EMPTY : this.accessPolicy;
	}

	/**
	 * Crypto operation: grant group role.
	 */
	public void grantRole( Password2 delegate, boolean sharing )
		throws ElementSuspendedException
	{
		// A delegate is required only when sharing; without sharing the delegate link is cleared
		// but the password is still stored.
		assert delegate != null || !sharing;
		this.roles.setDelegateLink( this.getAdminAccess(), sharing ? delegate : null );
		this.getFolderData().setPassword( delegate );
	}

	public FolderList getGrants() {
		return this.grants;
	}

	public void addGrant( FileName path, ElementKey entry ) {
		// Grants are created lazily on the first addition and set back to null when the last one
		// is removed, so null means no grants.
		if (grants == null)
			this.grants = new FolderList( path, entry );
		else
			this.grants.addFolder( entry, path );
	}

	public void removeGrant( ElementKey entry ) {
		if (grants != null) {
			grants.removeFolder( entry );
			// Dropping an empty list keeps serialization from writing an empty grants field and
			// keeps hasChild's null check meaningful.
			if (grants.isEmpty())
				grants = null;
		}
	}

	public boolean hasFlag()
	{
		return CommonUtil.containsBits( getFlags(), (byte) 64 );
	}

	public LongFileName getGroupName()
	{
		return this.groupName;
	}

	@Override
	public String getLabel()
	{
		return this.getGroupName().getName();
	}
	
	@Override
	public void onRefsCollected( Set<ElementKey> toFetch )
	{
		if ( this.getFolderData().hasPassword() ) 
			toFetch.add( this.getEntry() );
	}

	/**
	 * For public groups, create new public role and assign/return it.
	 */
	public VersionedKey refreshPublicRole() throws ElementSuspendedException
	{
		VersionedKey role = this.roles.rotateKey( this.getAdminAccess() );
		// The rotated key replaces the stored public role only for groups that are already public;
		// it is returned either way.
		if ( this.publicRole != null ) {
			this.publicRole = role;
		}
		return role;
	}
	
	public void resetRoles( GroupState group, OperationContext opContext )
		throws ElementSuspendedException
	{
		this.roles = new GroupRoles( this, group, opContext );
	}
	
	@Override
	public boolean isAllowed( ElementKey accountKey )
	{
		throw new RuntimeException();
	}
	
	@Override
	public void discardSession( ElementKey sessionKey )
	{
		throw new RuntimeException();
	}
	
	@Override
	public void onDecrypted()
	{
		SessionContext session = this.getSession();
		// Returns early with no session, no user, or the special user id, before any role lookup.
		if ( session == null || session.getOwnEg() == null || session.getOwnEg().equals( ElementKey.TWO_MINUS_SEVEN_ELEVEN ) ) {
			return;
		}
		if ( !DomainApplication.isInitialized() ) {
			return;
		}
		// Only an admin with a stale delegate triggers a non-blocking refresh; failures are
		// ignored because this runs as a side effect of decryption.
		if ( this.hasRoles() ) try {
			Role groupAdminRole = this.getUserRole();
			if ( groupAdminRole == null || !groupAdminRole.isAdmin() ) {
				return;
			}
			EncryptedFolder encFolder = this.getFolderData();
			Password2 keyPair = encFolder.getPassword();
			if ( keyPair != null && !this.roles.isDelegateCurrent( keyPair ) ) {
				// refresh group entry, if delegate is not current
				new SetValueOp( this ).registerNonBlocking();
			}
		}
		catch ( ElementException e ) {
			// ignore
		}
	}

	@Override
	public AccessProvider openReader() throws ElementSuspendedException
	{
		return this.getAccess();
	}

	public GroupRoles getRoles()
	{
		return this.roles;
	}

	/**
	 * Synchronized so concurrent callers create the cache at most once.
	 */
	public synchronized ClearanceMap2 getCacheHolder()
	{
		if (this.cache == null)
			this.cache = new ClearanceMap2();
		return this.cache;
	}

	public Role findRole( CompanyPowerKeys power )
		throws ElementSuspendedException
	{
		try {
			return this.getRoles().findRole( power );
		}
		catch ( CorruptAdminLinkException e ) {
			// A corrupt admin link schedules a recover transaction but the caller still gets an
			// exception for this request.
			log.error( "@alex " + e.getMessage() );
			// schedule recover operation
			new RecoverAdminTransaction( this, power.getPublicKey() ).registerNonBlocking();
			// throw exception
			throw new ElementSuspendedException( new KeyPair( this.getEntry(), this.getRoles().getAdminRoleId() ) );
		}
	}

	public VersionedKey getAccessKey() throws ElementSuspendedException
	{
		// Unlocks with the user's own role only when the folder is not readable yet; a second
		// unlock would raise AlreadyUnlockedException.
		if ( !this.isReadableNow() )
		{
			// unlock using own group role
			try {
				Role mGroupAdminAccess = this.getUserRole();
				VersionedKey key = mGroupAdminAccess.getSessionKey();
				assert key != null: this.getEntry();
				this.getFolderData().initWithParentPowerKey( this, key );
			}
			catch ( AlreadyUnlockedException e ) {
				// should not raise
				throw new ElementSuspendedException( this, e );
			}
		}
		return this.getFolderData().getPendingKey();
	}

	public String getLabel2() {
		return this.label;
	}

	public void setLabel( String label ) {
		this.label = label;
	}

	@Override
	public boolean handles( Path paths )
	{
		return this.getFolderData().hasPassword()
			|| (grants != null && grants.isNonEmpty( paths ) );
	}

	@Override
	public Collection<ElementKey> collectPeerKeys( HashSet<ElementKey> accessors )
	{
		// Public groups replace every collected accessor with one special id; private groups add
		// their own entry.
		if ( this.isPublic() ) {
			accessors.clear();
			accessors.add( ElementKey.ONE_MINUS_NINE );
		}
		else {
			accessors.add( this.getEntry() );
		}
		// Always returns null; results are passed back only through the given set.
		return null;
	}
	
	@Override
	public boolean hasChild( boolean collection, @Nonnull MetaStore hp )
	{
		// always include grants, even when locked
		if ( this.getGrants() != null )
			return true;
		// otherwise, check group access before inspecting content
		try
		{
			// Content is inspected only if the group is public or the user has a role; role lookup
			// failures count as no children.
			if ( this.isPublic() || this.getUserRole() != null )
				return super.hasChild( collection, hp );
		}
		catch ( ElementException e ) {
			// ignore
		}
		return false;
	}
	
	@Override
	public boolean isPublic()
	{
		return this.publicRole != null;
	}

	@Override
	public boolean isRoot2() {
		return this.isPublic();
	}

	@Override
	public boolean isFolder()
	{
		return this.publicRole != null || this.memberRole != null;
	}

	@Override
	public boolean isActivated()
	{
		// Activation is checked only while pendingCheck is set; otherwise the group always reports
		// not activated.
		if ( this.pendingCheck )
		{
			return this.isReadableNow() || this.checkActivation();
		}
		return false;
	}

	private boolean checkActivation()
	{
		ShareManager roster = getSession().getRoster();
		return roster != null && this.activationFor( roster ).isActiveFor( this );
	}

	private final ReactivatingSession activationFor( ShareManager roster )
	{
		// The activator is created once and reused; later calls only attach this instance to it
		// again, for example after a copy.
		if ( this.activation == null )
		{
			SessionContext session = this.getSession();
			if ( session == null )
				throw new NullPointerException( "@sam " + this + " does not have a session!" );
			ActivatorRegistry core = session.getStatusStore();
			if ( core == null )
				throw new NullPointerException( "@sam " + this + " does have " + session + " with no activation core" );
			this.activation = (ReactivatingSession) core.getOrCreateActivator( roster, this );
		}
		else
		{
			this.activation.attach( this );
		}

		return this.activation;
	}

	public void setAccess( ShareManager roster, Password2 delegate, boolean force ) {
		this.applyAccess( roster, delegate, force, null );
	}

	public void applyAccess( ShareManager roster, Password2 password, boolean force, ProgressListener listener )
	{
		assert roster != null;
		this.activationFor( roster ).subscribe( password, force, listener );
	}

	@Override
	public void loadInto( MetaStore hp, ProgressListener listener ) {
		// Activated groups report loaded at once; otherwise a fetch is scheduled and RetryHandler
		// carries on.
		if ( this.isActivated() ) {
			listener.onResult( this, false );
		}
		else {
			// load using fetcher
			this.getSession().getFetcher().schedule( this.getEntry(), new RetryHandler( this, listener ) );
		}
	}
	
	void checkAccessWith( ProgressListener listener )
	{
		ShareManager roster = this.getSession().getRoster();
		if ( roster != null ) {
			this.activationFor( roster ).activate( this, listener );
		}
		else {
			listener.onResult( this, false );
		}
	}
	
	@Deprecated
	public void resetToPrivate()
	{
		// Turning private clears the public role and creates a member role, then removes the
		// delegate link.
		this.publicRole = null;
		this.memberRole = this.createKey();
		// delete delegate link
		this.roles.setAdminKey( null, false );
	}
	
	public void clearPendingCheck()
	{
		this.pendingCheck = false;
	}

	@Override
	public boolean isShared()
	{
		return this.getFolderData().hasPassword();
	}

	public Collection<ElementKey> getMembers() throws ElementSuspendedException
	{
		if ( this.hasRoles() )
		{
			// Groups with roles must be activated before members can be read with the access key;
			// others read from the owner's group state.
			this.activate();
			// collect members now
			return this.roles.collectMemberIds( this.getAccessKey(), this.getHost() );
		}
		else
		{
			KeyPair memberKey = new KeyPair( this.getEntry(), this.getOwner3() );
			GroupState groupEntry = (GroupState) this.getHost().getMeta( memberKey );
			return groupEntry.getAllIdsWithInvited();
		}
	}

	@Deprecated
	public ElementKey getOwner3() {
		return this.owner;
	}

	public ElementKey getRoot() {
		return this.root;
	}

	@Override
	protected ElementKey[] parentKeys( MetaStore hp, int suppressDefaultManager ) {
		return this.ancestorKeys( suppressDefaultManager );
	}

	/**
	 * Groups have a single owner entry, the group entry itself.
	 */
	@Override
	public ElementKey[] ancestorKeys( int suppressDefaultManager )
	{
		// The array length comes from the argument and only slot zero is filled; zero makes this
		// throw, and lengths over one leave null slots.
		ElementKey[] parents = new ElementKey[ suppressDefaultManager ];
		parents[ 0 ] = this.getEntry();
		return parents;
	}

	@Override
	public Path snapshotFrom( MetaStore hp )
	{
		return new Path( this.getGroupName() );
	}

	@Override
	public Path snapshotOf( boolean visibility )
	{
		return this.getSnapshot();
	}

	@Override
	public void observe( ElementObserver dest )
	{
		dest.onItem( this.snapshotFrom( (MetaStore) null ) );
	}

	@Override
	public Link3 newShareKey() {
		return new Link3( this.getEntry() );
	}

	@Override
	public void setName( FileName label ) {
		throw new RuntimeException();
	}

	@Deprecated
	public KeyPair getOwnerKey()
	{
		return new KeyPair( this.getOwner(), this.getOwner3() );
	}

	public Room getRootNode()
	{
		return (Room) super.getParentNode();
	}

	@Override
	public void assignFromIfUnreadable( Element2 dh ) throws ElementSuspendedException
	{
		// If the source is readable its node key is copied; otherwise only a key derived from it
		// is set.
		if ( dh.isReadableNow() ) {
			try {
				this.getFolderData().initWithKey( this, ((GroupElement) dh).getFolderData().getNodeKey() );
			}
			catch ( AlreadyUnlockedException e ) {
				// should not throw
				assert this.isReadable();
			}
		}
		else {
			// create key from target entry
			this.setKeyQuietly( dh.createKey() );
		}
	}
	
	@Override
	@SneakyThrows
	public void decryptWith( MetaStore hp )
	{
		// Tries local keys first; if that fails it unlocks through the account and blocks on the
		// future, so this can wait on network.
		if ( !isReadable() ) try {
			this.ensureUnlocked();
		}
		catch ( ElementSuspendedException e ) {
			Room group = this.getAccount();
			// Without an account there is nothing to unlock through.
			if (group == null) {
				throw new ElementSuspendedException( "there is no root element to unlock this element", this );
			}
			ElementFuture member = new ElementFuture( this.ownerPointer() );
			this.unlockThrough( hp, group, member );
			member.getResult();
		}
	}

	@Override
	public void requestDecrypt( ElementListener callback )
	{
		try {
			this.ensureUnlocked();
			Room group = this.getAccount();
			IndexKey link = this.isPublic() && group != null ? group.getMember( this.getEntry() ) : null;
			if ( link == null ) {
				callback.onElementReady( this );
			}
			else {
				// A member's role is read on the fetch thread from his member page as held, so the page is fetched first.
				this.getHost().requestMetaInto( new KeyPair( this.getEntry(), link.getEntryKey() ), new ArrivalGuard( null, new ElementListenerAdapter() {
					@Override
					public void onElementReady( Element2 page ) {
						callback.onElementReady( GroupElement.this );
					}

					@Override
					public void onError( ElementException e ) {
						callback.onElementReady( GroupElement.this );
					}
				} ) );
			}
		}
		catch ( ElementSuspendedException e ) {
			// get group (null for non-public groups)
			Room group = this.getAccount();
			// check group
			if (group == null) {
				callback.onError( new ElementSuspendedException( "there is no root element to unlock this element", this ) );
			}
			else {
				this.unlockThrough( this.getHost(), group, callback );
			}
		}
	}

	@Override
	@SneakyThrows
	public void assignFrom( Element2 dh )
	{
		assert !isReadable();
		try {
			ensureUnlocked();
		}
		catch ( ElementSuspendedException e )
		{
			try {
				Room group = (Room) dh;
				ElementFuture member = new ElementFuture( this.ownerPointer() );
				this.unlockThrough( this.getHost(), group, member );
				member.getResult();
			}
			catch ( ElementException f ) {
				throw new ElementSuspendedException( this, f );
			}
		}
	}

	public void unlockThrough( MetaStore hp, Room dh, ElementListener callback )
	{
		if ( this.hasRoles() )
		{
			// With roles, a missing member link falls back to a key held by the roster's folder
			// holder for this group.
			IndexKey link = dh.getMember( this.getEntry() );
			if ( link == null )
			{
				try {
					ElementKey sGroupId = this.getEntry();
					SessionContext session = dh.getSession();
					ShareManager roster = session.getRoster();
					SharingRegistry group = roster.getFolderHolder( sGroupId );
					VersionedKey password = group.keyOf( sGroupId );
					if ( password != null )
					{
						this.setKeyQuietly( password );
						callback.onElementReady( this );
					}
					else
					{
						callback.onError( new ElementSuspendedException( Messages.getString( "Error.GroupElement.NoMember" ), this ) ); //$NON-NLS-1$
					}
				}
				catch ( Exception e )
				{
					ElementSuspendedException ge = new ElementSuspendedException( Messages.getString( "Error.GroupElement.NoMember" ), this );
					ge.initCause( e );
					callback.onError( ge );
				}
			}
			else
			{
				KeyPair memberKey = new KeyPair( this.getEntry(), link.getEntryKey() );
				// Asked past the entry cache, so a kept copy of the member page is followed by the server's
				// answer: a page deleted since (the group removed) fails terminally and checks the membership.
				// The entry holds the kept copy first, as the role's lookup reads it there on this thread.
				try
				{
					hp.getMeta( memberKey );
				}
				catch ( Exception notKept )
				{
				}
				hp.requestMetaInto( memberKey, new ArrivalGuard( null, new GroupJoinHandler( this, dh, link, callback, hp ) ) );
			}
		}
		else
		{
			// unlock as legacy group member
			this.unlockMember( dh, callback );
		}
	}
	
	/**
	 * Unlock as member of a group without roles.
	 */
	private void unlockMember( Room dh, ElementListener callback )
	{
		Invitation link = dh.findLegacyMember( this.getEntry() );
		if ( link == null )
		{
			callback.onError( new ElementSuspendedException( Messages.getString( "Error.GroupElement.NoMember" ), this ) ); //$NON-NLS-1$
		}
		else
		{
			this.getHost().requestMetaAsync( link, this.getOwnerKey(), new MembershipChangeHandler( this, link, callback ) );
		}
	}

	public void applyAdminRole( Role role ) throws ElementSuspendedException
	{
		// assign user/group role
		if ( !this.isReadableNow() ) try
		{
			// Assertion failures here are caught below, reported once per instance and turned into
			// ElementSuspendedException.
			assert role.isReadable();
			VersionedKey password = role.getSessionKey();
			assert password != null: this.getEntry() + ", " + role.getEntry() + ", " + role.createKey();
			this.getFolderData().initWithParentPowerKey( this, password );
			
			// Only admin roles copy role keys; a wrong code is treated as a programming error.
			if ( role.isAdmin() ) try {
				this.roles.copyRoleKeys( role );
			}
			catch ( CodecException e ) {
				throw new RuntimeException( e );
			}
		}
		catch ( AlreadyUnlockedException e ) {
			// An already unlocked folder is fine if it is readable now; otherwise it fails.
			if ( !this.isReadableNow() ) {
				throw new ElementSuspendedException( this, e );
			}
		}
		catch ( AssertionError e ) {
			if (!this.loggedAccessError) {
				new CrashReporter().report( "Group access", StackTraces.formatThrowables(e ) );
				this.loggedAccessError = true;
			}
			throw new ElementSuspendedException( this );
		}
	}

	@Override
	@SneakyThrows(ElementSuspendedException.class)
	public void publishFolder()
	{
		// ensure sufficient unlock
		this.ensureUnlocked();
	}


	@Override
	public byte[] getTypeTag()
	{
		// Type tag bytes are fixed; the third byte evaluates to 27.
		return new byte[] { 0xf, 0x12, ' ' - 5 };
	}

	@SneakyThrows
	public void ensureUnlocked() throws ElementSuspendedException
	{
		// check if an available key can be used
		if ( this.isPublic() )
		{
			try {
				this.getFolderData().initWithParentPowerKey( this, this.publicRole );
			}
			catch (AlreadyUnlockedException e) {
				// should not raise
				assert this.isReadable();
			}
		}
		else if (this.memberRole == null)
		{
			throw new ElementSuspendedException( this );
		}
		else
		{
			// group send fallback
			this.setKeyQuietly( memberRole );
		}
	}

	/**
	 * Return share wrapper for this group.
	 */
	public GroupSharer createSharedView()
	{
		// Shared views are only for private groups.
		assert this.publicRole == null;
		assert !this.isPublic();
		
		return new GroupSharer( this, this.getFolderData() );
	}

	@Override
	public VersionedKey loadKey( MetaStore hp ) throws ElementException
	{
		VersionedKey key = super.loadKey( hp );

		// assign new member role key, if one is set
		if (this.memberRole != null)
			this.memberRole = key;

		return key;
	}

	@Override
	public void restoreFrom( MetaStore hp ) throws ServiceException, ElementException
	{
		TreeNode group = (TreeNode) hp.getMeta( this.peerPointer() );
		// Admins rekey roles before the session key is read, so the password below reflects the
		// new keys.
		if ( this.hasRoles() && this.getUserRole().isAdmin() )
			this.roles.rekeyRoles( hp, this.getFolderData().getPassword(), this.getAdminAccess(), this.getAccessKey() );
		VersionedKey password = this.hasRoles() ? this.getUserRole().getSessionKey() : ((GroupState) hp.getMeta( this.getOwnerKey() )).getOrLoadCurrent().getSessionKey();

		VersionedKey ownerKey = group.createKey();
		Node groupKey = new StubNode( password );
		this.checkAccess( hp, ownerKey, groupKey );
	}

	@Override
	public void refreshFrom( MetaStore hp ) throws ServiceException, ElementException
	{
		// Same steps as restoreFrom, but activates first and requests the peer synchronously
		// before verifying instead of checking.
		activateWith( hp );
		if ( this.hasRoles() && this.getUserRole().isAdmin() )
			this.roles.rekeyRoles( hp, this.getFolderData().getPassword(), this.getAdminAccess(), this.getAccessKey() );
		TreeNode group = (TreeNode) hp.requestMetaSync( null, this.peerPointer(), true );
		VersionedKey password = this.hasRoles() ? this.getUserRole().getSessionKey() : ((GroupState) hp.getMeta( this.getOwnerKey() )).getOrLoadCurrent().getSessionKey();

		VersionedKey ownerKey = group.createKey();
		Node groupKey = new StubNode( password );
		this.checkAccess( hp, ownerKey, groupKey );
	}

	@Override
	protected AbstractRefRecord openFor( MetaStore hp ) throws ProtocolException2, ElementSuspendedException
	{
		if ( this.hasRoles() )
		{
			try {
				// Prefers the admin role, then the user's role, then the account's session cache.
				Role mAdmin = this.getReadableRole( this.roles.getAdminRoleId() );
				// decrypt and return access for group admin
				assert mAdmin.isReadable();
				return new PlainRecord75( mAdmin.getSessionCache() );
			}
			catch ( ElementException e1 )
			{
				// alternatively, try using active role, if any
				try {
					return new PlainRecord75( this.getUserRole().getSessionCache() );
				}
				catch ( ElementException e2 ) {
					// account fallback
					return new PlainRecord75( this.getSession().getAccount().getFilter() );
				}
			}
		}
		else if (this.getAccount().findLegacyMember( this.getEntry() ) != null) {
			return new PlainRecord75( this.getUserRole().getSessionCache() );
		}
		else {
			// Groups without roles that have no legacy member entry fall back to the default error
			// handling.
			return fallbackOnError( (ProtocolException2) null );
		}
	}

	/** The group hangs under the account only as its own peer: the elements under it end their access level at the user's role. */
	@Override
	public Role2 getEffectiveAccessLevel()
	{
		return getAccessLevel();
	}

	@Override
	public Role2 getAccessLevel()
	{
		try {
			if ( !this.hasRoles() )
			{
				return this.hasGroupMember() ? this.getUserRole().levelFor( this.getEntry() ) : Role2.NONE;
			}
			else
			{
				try {
					Role mAdmin = this.getAdminAccess();
					return mAdmin.levelFor( this.getEntry() );
				}
				catch ( ElementException e ) {
					// user not (yet) admin or role not active
					if ( this.getUserRole() != null ) {
						Role2 level = this.getUserRole().levelFor( this.getEntry() );
						// With flag 64 set, a non-member whose role allows adding files is reduced
						// to a reader role.
						if ( this.hasFlag() && level.allows( Permission.ADD_FILES ) && !this.isMember() ) {
							level = level.toReaderRole();
						}
						return level;
					}
					return Role2.NONE;
				}
			}
		}
		catch ( ElementException e ) {
			return Role2.NONE;
		}
	}

	private final boolean hasGroupMember()
	{
		Room dh = getAccount();
		return dh == null ? false : dh.findLegacyMember( this.getEntry() ) != null;
	}

	public boolean isRoleBound()
	{
		return this.getRoles().isDelegateCurrent( this.getFolderData().getPassword() );
	}

	@Override
	public boolean isAvailable()
	{
		return false;
	}

	@Override
	public void gatherPairs( Set<KeyPair> requests )
	{
		this.addPairs( requests );
	}

	@Override
	public void addPairs( Set<KeyPair> requests )
	{
		// add owner only
		requests.add( this.ownerPointer() );
	}

	@Override
	public ElementKey getOwner()
	{
		return this.getEntry();
	}

	@Override
	public ChannelAccessor getSessionItem()
	{
		return this;
	}

	public ElementKey getAccountKey()
	{
		return this.getSession().getAccount().getEntry();
	}

	public ElementKey getUserKey()
	{
		return this.getSession().getOwnEg();
	}

	@Override
	public AccessProvider openWriter() throws ElementSuspendedException
	{
		Role current = this.getUserRole();
		// use current access level
		return this.hasFlag() ? current.getSessionCache() : this.getAccount().getFilter();
	}

	protected PageEntry getWrapper() {
		return null;
	}
	
	public GroupElement copy()
	{
		GroupElement copy = (GroupElement) super.copyFolder();
		// Roles and grants are copied so the copy and the original do not share these lists.
		if ( this.roles != null )
			copy.roles = this.roles.copy();
		if (this.grants != null)
			copy.grants = this.grants.copy();
		return copy;
	}

	public Role getAdminAccess() throws ElementSuspendedException
	{
		// Admin access is allowed for group admins, the root user, or company admins of the bound
		// company.
		if ( this.isAdmin() || this.getRoot().equals( this.getSession().getOwnEg() ) || this.isCompanyAdmin() )
		{
			// unlock admin role
			Role adminRole = this.getReadableRole( this.roles.getAdminRoleId() );
			assert adminRole.isAdmin() && adminRole.isReadable();
			return adminRole;
		}
		throw new ElementSuspendedException( "current user cannot get access to group admin role object, as he/she is not group admin", this );
	}

	public Role getRoleOf( ElementKey memberId )
	{
		return this.getRoles().getRole( memberId );
	}

	public Role getReadableRole( ElementKey roleId ) throws ElementSuspendedException
	{
		Role role = this.getRoleOf( roleId );
		// An unreadable role is unlocked with the admin key first, then through the user's role;
		// member access is flagged when the role is the member role.
		if ( !role.isReadable() && !this.roles.unlockWithAdminKey( role ) )
		{
			// unlock via user role
			Role userRole = this.getUserRole();
			assert userRole.isReadable();
			userRole.grantAccess( role, roleId.equals( this.roles.getMemberRoleId() ) );
		}
		assert role.isReadable();
		return role;
	}

	private boolean isCompanyAdmin()
	{
		if ( this.context != null )
		{
			CompanyElement company = (CompanyElement) this.getHost().getMeta( new KeyPair( this.context.getKey() ) );
			// verify that this group belongs to the company
			if ( !company.isMember( this.getEntry() ) )
				throw new IllegalStateException( "Group " + this.getEntry() + " does not belong to company " + company.getEntry() );
			return company.isAdmin();
		}
		return false;
	}

	public boolean isAdmin() throws ElementSuspendedException
	{
		return this.isMember() && this.getUserRole().isAdmin();
	}

	public boolean isMember() throws ElementSuspendedException
	{
		if ( this.hasRoles() )
		{
			Room dh = this.getAccount();
			return dh == null ? false : dh.getMember( this.getEntry() ) != null;
		}
		else
		{
			return this.getUserRole() != null;
		}
	}

	public Role getCurrentRole(boolean crypto) throws ElementSuspendedException
	{
		return crypto
			? this.getReadableRole( this.roles.getMemberRoleId() )
			: this.getRoleOf( this.roles.getMemberRoleId() );
	}
	
	public Role getUserRole() throws ElementSuspendedException
	{
		Room dhGroup = this.getAccount();
		if ( dhGroup == null ) {
			return null;
		}
		else if ( this.hasRoles() )
		{
			IndexKey link = dhGroup.getMember( this.getEntry() );
			// With no member link the member role is unlocked with the folder password; an
			// unreadable result counts as not a member.
			if ( link == null ) try
			{
				// look for group memberUuid key
				Role role = this.roles.unlockMemberRole( this.getFolderData().getPassword() );
				if ( !role.isReadable() ) {
					throw new ElementSuspendedException( Messages.getString( "Error.GroupElement.NoMember" ), this ); //$NON-NLS-1$
				}
				return role;
			}
			catch ( CryptoException e ) {
				throw (ElementSuspendedException) new ElementSuspendedException( Messages.getString( "Error.GroupElement.NoMember" ), this ).initCause( e );
			}
			
			KeyPair memberKey = new KeyPair( this.getEntry(), link.getEntryKey() );
			// The fetch thread, which a fetch of the page would need, reads the page as held, as does
			// a thread storing an element, whose lock the fetch thread needs to store the page.
			SessionContext session = this.getSession();
			boolean held = Asserts.isExecutorThread() || session instanceof ResolvedTypeView && Thread.holdsLock( ( (ResolvedTypeView) session ).getLoader() );
			PageEntry group = (PageEntry) ( held ? this.getHost().getMeta( memberKey ) : this.getHost().requestMeta( null, memberKey ) );
			// retrieve key from transaction
			Role role = this.roles.getRole( group.getOwnerKey() );
			if ( !role.isReadable() ) {
				// Access is recovered from the member transaction only when the role cannot be
				// read yet.
				role.recoverAccess( dhGroup, link, group );
			}
			// The admin write check runs once per instance; if members cannot write, a batch
			// transaction is queued.
			if ( !this.checkedAdmin && role.isAdmin() ) {
				if ( !this.roles.canMemberWrite() ) {
					new BatchTransactionAction( this ).registerNonBlocking();
				}
				this.checkedAdmin = true;
			}
			// verify
			assert role.isReadable(): this.getEntry();
			return role;
		}
		else
		{
			Role role = this.getAdminEntry().getOrLoadCurrent();
			// Legacy admins queue one review transaction per instance.
			if ( role.isAdmin() && !this.notifiedAdmin ) {
				this.notifiedAdmin = true;
				new ReviewTransaction( this ).registerNonBlocking();
			}
			assert role.isReadable(): this.getEntry();
			return role;
		}
	}

	public VersionedKey getEncryptedAccess( ElementKey role )
		throws ElementSuspendedException
	{
		try {
			return this.getRoles().getRole( role ).getSnapshot().mapKey( this.getAccessKey() );
		}
		catch ( CryptoException e ) {
			throw new InvalidTypeException2( e );
		}
	}

	public AccessProviderImpl getAccess() throws ElementSuspendedException
	{
		try {
			// get own access
			return this.getUserRole().getSessionCache();
		}
		catch ( ElementSuspendedException e ) {
			return this.getCurrentRole( true ).getSessionCache();
		}
	}

	@Override
	public byte getElementType()
	{
		return 6;
	}

	@Override
	public short getType()
	{
		return 5;
	}

	@Override
	public boolean accepts2( ElementKey accountKey )
	{
		return this.isPublic();
	}

	/**
	 * Unlock with the group admin role and join the group if not yet a member.
	 */
	public void unlockWithAdminRole( Role adminRole )
	{
		assert adminRole.isReadable() : "group admin role is unreadable";
		try {
			this.applyAdminRole( adminRole );
			assert this.isReadableNow();
			Room group = this.getAccount();
			// Non-members join first and wait for it; a failed join stops quietly.
			if ( group.getMember( this.getEntry() ) == null ) {
				Transaction join = new GroupTransactionAction( this.getSession(), this.getEntry(), group.getOwner(), null );
				join.registerNonBlocking();
				try {
					join.awaitCompletion();
				}
				catch ( ServiceException e ) {
					return;
				}
			}
			try {
				// A member who is not yet admin gets their role upgraded asynchronously with the
				// admin role.
				if ( this.isMember() && !this.isAdmin() ) {
					this.upgradeRole( adminRole );
				}
			}
			catch ( ElementException e ) {
				throw new RuntimeException( e );
			}
		}
		catch ( ElementSuspendedException e ) {
			log.error( "@alex could not unlock group element " + this.getEntry() + "with group admin role" );
		}
	}

	private void upgradeRole( Role adminRole )
	{
		Room group = this.getAccount();
		ElementKey memberKey = group.getMember( this.getEntry() ).getEntryKey();
		this.getHost().requestMetaAsync( group, new KeyPair( this.getEntry(), memberKey ), new RoleUpgradeHandler( this, group, memberKey, adminRole ) );
	}
	
	private GroupState getAdminEntry()
	{
		return (GroupState) this.getHost().requestMeta( null, this.getOwnerKey() ); 
	}

	public PublicKey getStorageRoot()
	{
		throw new UnknownRoleException();
	}

	@Override
	public long resolvePublishDate( MetaStore availableData )
	{
		// Only public groups report their creation date; others report zero.
		return this.isRoot2() ? this.getCreationDate() : 0;
	}

	@Override
	public void applyKey( VersionedKey key) throws ElementSuspendedException
	{
		try {
			// default: use provided content key
			if ( this.isPublic() )
			{
				this.getFolderData().initWithParentPowerKey( this, this.publicRole );
			}
			else if ( this.memberRole == null )
			{
				this.setKeyQuietly( key );
			}
			else
			{	// group send fallback
				this.setKeyQuietly( memberRole );
			}
		}
		catch ( AlreadyUnlockedException e ) {
			// ignore
			assert this.isReadable();
		}
	}

	public List<ElementKey> getMemberIds()
	{
		List<ElementKey> uuids = new ArrayList<ElementKey>();
		// Groups with roles list at most the account's member entry; legacy groups list the stored
		// owner, which may be null.
		if ( this.hasRoles() ) 
		{
			Room dhGroup = this.getAccount();
			IndexKey dhMember = dhGroup.getMember( this.getEntry() );
			if ( dhMember != null ) {
				uuids.add( dhMember.getEntryKey() );
			}
		}
		else 
		{
			uuids.add( this.getOwner3() );
		}
		return uuids;
	}

	public boolean hasRoles()
	{
		return this.roles != null;
	}

	/**
	 * Open groups, whose member role key is kept as the admin key, take members without a
	 * request.
	 */
	public boolean isRoleAware()
	{
		return this.hasRoles() && this.roles.isOpen();
	}

	/**
	 * Public groups list their files only; the others list their members' files as well.
	 */
	public boolean showsMembers()
	{
		return !this.isPublic();
	}

	@Override
	public SharedFolder copyFolder()
	{
		return this.copy();
	}

	@Override
	public GroupSharer createView()
	{
		return this.createSharedView();
	}

	@Override
	public FileName getName()
	{
		return this.getGroupName();
	}

	@Override
	public VersionedMeta copyNode()
	{
		return this.copy();
	}

	@Override
	public TreeNode getParentNode() {
		return this.getRootNode();
	}

	public Collection getMembersRaw()
	{
		return this.getMemberIds();
	}

	@Override
	public Element2 getParent()
	{
		return this.getRootNode();
	}
	
	@Override
	public Object clone()
	{
		return this.copy();
	}
	
	@Override
	public AccessProvider fetchResult() throws ElementSuspendedException
	{
		return this.getAccess();
	}

	public GroupElement() {
		super();
	}

	/**
	 * Reads this class's own fields after the superclass has consumed its part; the returned level
	 * tells subclasses how deep the chain is.
	 */
	@Override
	public int readFieldCount(ByteBuffer buf) {
		int inheritanceLevel = super.readFieldCount(buf);
		// The field count is a single signed byte, so more than 127 tagged fields in one level
		// would read as negative and the loop would not run.
		byte _count = buf.get();
		for (int i = 0; i < _count; i++) {
			int length = BufferCodec.readUnsignedShort(buf);
			// Each field is identified by an int code, and the same code must be used when writing
			// in computeFlags; changing one breaks reading of stored data.
			int _code = buf.getInt();
			// The position after the header is passed to readExtra so it can check or skip over
			// what the field reader consumed.
			int start = buf.position();
			switch (_code) {
				case 3373707:
					this.groupName = LongFileName.readLongName(buf);
					break;
				case 1976159546:
					this.owner = ElementKey.readKey(buf);
					break;
				case -2077292496:
					this.root = ElementKey.readKey(buf);
					break;
				case -485371922:
					this.label = BufferCodec.readChars(buf);
					break;
				case 2019558773:
					this.memberRole = VersionedKey.read(buf);
					break;
				case 1606351021:
					this.publicRole = VersionedKey.read(buf);
					break;
				case -1423461020:
					this.roles = (GroupRoles) AbstractRecord2.deserialize(buf);
					break;
				case 721032100:
					this.cache = (ClearanceMap2) AbstractRecord2.deserialize(buf);
					break;
				case 950484093:
					this.context = Binding.read(buf);
					break;
				case 95460830:
					this.accessPolicy = Seed.read(buf);
					break;
				case 1975925418:
					this.grants = FolderList.fromBytes(buf);
					break;
				default:
					// Unknown codes are kept via addExtra rather than dropped, so data written
					// with extra fields survives a read.
					addExtra(buf, length, _code, inheritanceLevel);
			}
			readExtra(buf, start, length, _code);
		}
		return inheritanceLevel + 1;
	}

	@Override
	public int computeFlags(ByteBuffer flagBuffer, ByteBuffer payloadBuffer) {
		// Writes superclass fields first so the level number and field order match readFieldCount.
		int _level = super.computeFlags(flagBuffer, payloadBuffer);
		int _marker = 0;
		byte _primaryCount = 0;
		byte _secondaryCount = 0;
		// Fields are split into two buffers: roles, root, owner, groupName, grants and both role
		// keys go to flagBuffer, while context, accessPolicy, cache and label go to payloadBuffer;
		// each buffer keeps its own count.
		int _primaryStart = beginFields(flagBuffer);
		int _secondaryStart = beginFields(payloadBuffer);
		// Null fields are skipped entirely and counted only when written, so a reader never sees a
		// field with no value.
		if (this.roles != null) {
			_primaryCount++;
			// Reserves space for the length before writing the value, and patchLength fills it in
			// afterwards, so the value's size need not be known up front.
			_marker = reserveLength(flagBuffer, -1423461020);
			this.roles.toBytes(flagBuffer);
			patchLength(flagBuffer, _marker);
		}
		if (this.context != null) {
			_secondaryCount++;
			_marker = reserveLength(payloadBuffer, 950484093);
			this.context.toBytes(payloadBuffer);
			patchLength(payloadBuffer, _marker);
		}
		if (this.accessPolicy != null) {
			_secondaryCount++;
			_marker = reserveLength(payloadBuffer, 95460830);
			this.accessPolicy.toBytes(payloadBuffer);
			patchLength(payloadBuffer, _marker);
		}
		if (this.root != null) {
			_primaryCount++;
			_marker = reserveLength(flagBuffer, -2077292496);
			this.root.toBytes(flagBuffer);
			patchLength(flagBuffer, _marker);
		}
		if (this.cache != null) {
			_secondaryCount++;
			_marker = reserveLength(payloadBuffer, 721032100);
			this.cache.toBytes(payloadBuffer);
			patchLength(payloadBuffer, _marker);
		}
		if (this.label != null) {
			_secondaryCount++;
			_marker = reserveLength(payloadBuffer, -485371922);
			BufferCodec.putChars(this.label, payloadBuffer);
			patchLength(payloadBuffer, _marker);
		}
		if (this.owner != null) {
			_primaryCount++;
			_marker = reserveLength(flagBuffer, 1976159546);
			this.owner.toBytes(flagBuffer);
			patchLength(flagBuffer, _marker);
		}
		if (this.groupName != null) {
			_primaryCount++;
			_marker = reserveLength(flagBuffer, 3373707);
			this.groupName.toBytes(flagBuffer);
			patchLength(flagBuffer, _marker);
		}
		if (this.grants != null) {
			_primaryCount++;
			_marker = reserveLength(flagBuffer, 1975925418);
			this.grants.toBytes(flagBuffer);
			patchLength(flagBuffer, _marker);
		}
		if (this.memberRole != null) {
			_primaryCount++;
			_marker = reserveLength(flagBuffer, 2019558773);
			this.memberRole.toBytes(flagBuffer);
			patchLength(flagBuffer, _marker);
		}
		if (this.publicRole != null) {
			_primaryCount++;
			_marker = reserveLength(flagBuffer, 1606351021);
			this.publicRole.toBytes(flagBuffer);
			patchLength(flagBuffer, _marker);
		}
		// Counts are written after the fields because they are only known once every null check
		// has run.
		writeCountedExtras(flagBuffer, _primaryCount, _primaryStart, _level);
		writeExtras(payloadBuffer, _secondaryCount, _secondaryStart, _level);
		return _level + 1;
	}
}
