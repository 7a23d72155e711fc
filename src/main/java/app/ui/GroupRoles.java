/*
 * Holds a group's roles in a map keyed by role id, with the admin and member role ids and three
 * ways to unlock the member role. These are a member key kept in the clear (adminKey), a
 * password-encrypted copy (delegateLink), and the group admin key sealed to a company public key
 * (groupAdminLink). Both constructors store every role's current key in the admin role, so a
 * readable admin role can unlock the other roles; rekeyRoles, promoteRole, copyRoleKeys and
 * applyMemberRole rely on this. Switching the member role renews every role's invite key and, when
 * present, the admin key and delegate link. Each non-null field is written under its own tag, and
 * tags that aren't known are kept as extras on reading.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** The roles of a group, keyed by role id, together with the keys that
	give access to the member role.
*/

public class GroupRoles extends AbstractRecord2 implements Cloneable {

	/**
	 * Id of the role whose crypto key map is used to unlock the other roles.
	 */
	private ElementKey adminRoleId;
	private ElementKey memberRoleId;

	/**
	 * Member role key kept readable; non-null means the group is open.
	 */
	private VersionedKey adminKey;
	/**
	 * Member role key encrypted with a password codec; opened in unlockMemberRole and checked in
	 * isDelegateCurrent.
	 */
	private Ciphertext delegateLink;

	private HashMap<ElementKey, Role> roles;

	/**
	 * Group admin role key sealed to a company public key; findRole opens it when the admin role
	 * is not readable.
	 */
	private SealedPayload groupAdminLink;

	@Deprecated
	GroupRoles( GroupElement session, GroupState ref, OperationContext operation )
		throws ElementSuspendedException {
		assert ref.isCurrentMember();
		memberRoleId = ref.getAdminId();
		adminRoleId = ref.getCurrentMember().getEntry();
		roles = ref.getMemberMap();

		Role adminRole = roles.get( adminRoleId );

		// The member role's current key becomes the invite key for all roles; it is kept as
		// adminKey, and the member role downgraded, only when ref is open.
		VersionedKey adminKey = roles.get( memberRoleId ).getCurrentKey();
		if (ref.isOpen()) {
			this.adminKey = adminKey;
			roles.get(memberRoleId).downgradeLevel(adminKey);
		}

		// Each role is restored and given the invite key, and its current key is stored in the
		// admin role, so the admin role can later unlock it.
		for (Role e : roles.values()) {
			assert e.isReadable();
			e.restoreState(session, operation,
				false);
			e.updateInviteKey(adminKey);

			adminRole.putCryptoKey(e.getEntry(), e.getCurrentKey());
		}

	}

	public GroupRoles( GroupElement context, VersionedKey groupKey,
		KeyPairGeneratorThread adminFactory,
		KeyPairGeneratorThread memberFactory,
		KeyPair2 companyKey,
		OperationContext operation, boolean adminIsOpen ) throws InterruptedException, ElementSuspendedException {
		roles = new HashMap<ElementKey, Role>();

		// Three roles are built: admin, moderator and member; the member role may write when
		// adminIsOpen and may only post otherwise.
		Role a = new Role(context, groupKey, companyKey);
		a.loadState( context, operation, true);
		Role m = new Role(context, "Moderator",
			adminFactory, groupKey, Role2.GROUP_WRITER_INVITOR );
		m.loadState(context, operation, true);

		Role r = new Role(context, "Member",
			memberFactory, groupKey,
			(adminIsOpen ? Role2.GROUP_WRITER : Role2.GROUP_POSTER));
		r.loadState(context, operation, true);

		// The admin role stores its own key and the other two roles' keys, which later methods use
		// to unlock them.
		a.putCryptoKey(a.getEntry(), a.getCurrentKey());

		a.putCryptoKey(m.getEntry(), m.getCurrentKey());
		a.putCryptoKey(r.getEntry(), r.getCurrentKey());

		roles.put(a.getEntry(), a);
		roles.put(r.getEntry(), r);
		roles.put(m.getEntry(), m);

		memberRoleId = r.getEntry();
		adminRoleId = a.getEntry();

		// Every role gets the member role key as its invite key.
		for (Role e : roles.values()) e.updateInviteKey(r.getCurrentKey());
	}

	public boolean isNewAdminLink(PublicKey key ) {
		// True when there is no link or it is sealed to another public key, so setAdminLink
		// rebuilds the link only on a change.
		return (groupAdminLink == null) || !groupAdminLink.getKey().equals(key);
	}

	public boolean setAdminLink(PublicKey key) {
		VersionedKey groupAdminRoleCryptoKey
			= roles.get(getAdminRoleId()).getCurrentKey();
		assert groupAdminRoleCryptoKey != null : "groupAdminRoleCryptoKey == null";

		if ( isNewAdminLink(key)) {
			groupAdminLink = new SealedPayload( key, groupAdminRoleCryptoKey );
			return true;
		} else {
			return false;
		}
	}

	public Role findRole(CompanyPowerKeys keys)
		throws ElementSuspendedException, CorruptAdminLinkException {
		assert (keys != null) && keys.isReadable() : "company admin role not unlocked";
		Role groupAdmin = roles.get(getAdminRoleId());
		assert groupAdmin != null : "could not find group admin role";

		// A readable admin role is returned as it is; otherwise the link's public key version
		// picks the matching company private key.
		if (!groupAdmin.isReadable()) {
			if ( groupAdminLink == null ) {
				throw new ElementSuspendedException( "company to group admin link missing", groupAdmin );
			} else {
				PublicKey groupAdminLinkKey = groupAdminLink.getKey();
				byte adminCryptoTag = groupAdminLinkKey.getVersion();
				PrivateKey adminCryptoKey = keys .findPrivateKey( adminCryptoTag );

				if ( adminCryptoKey == null ) {
					throw new ElementSuspendedException
						( "company admin role does not contain company admin role private key"
						  + " with version " + adminCryptoTag, groupAdmin );
				} else {
					assert adminCryptoKey.getVersion() == groupAdminLinkKey.getVersion();

					try {
						// Both crypto and codec failures while opening the link are reported as a
						// corrupt admin link.
						groupAdmin.setKeyQuietly( groupAdminLink.open( adminCryptoKey ) );
					} catch (CryptoException e) {
						throw new CorruptAdminLinkException( groupAdminLink, keys );
					}

					catch (CodecException2 e) {
						throw new CorruptAdminLinkException( groupAdminLink, keys );
					}

				} // end if ... else

			} // end if ... else

		} // end if

		return groupAdmin;
	} // end method

	public void rekeyRoles(MetaStore view, Password2 creds,
		Role role, VersionedKey keyPair) throws ServiceException {
		try {
			VersionedKey newInviteKey = role.getInviteKey();

			for (Role data : roles.values()) {
				// Each role takes its key from the given role's key map; the asserts then check
				// that the member role key matches the invite key, adminKey and the delegate link.
				data.setKey(role.getCryptoKey(data.getEntry()));

				if (data.getInviteKey() != null) {
					assert data.getInviteKey().equals(newInviteKey);
				}

				if (data.getEntry().equals(memberRoleId)) {
					assert data.getCurrentKey().equals(newInviteKey);

					assert (adminKey == null) || adminKey.equals(data.getCurrentKey());
					assert (delegateLink == null) || (delegateLink.decrypt(creds.getCodec())
						.equals(data.getCurrentKey()));
				}

				// Every role's snapshot chain is verified against the given role's owner;
				// suspension, crypto and codec errors become a ServiceException.
				data.getSnapshot().verifyChain(view, role.getOwner(), keyPair);
			} // end for
		} catch (ElementSuspendedException e) {
			throw new ServiceException(e);
		} catch (CryptoException | CodecException2 e) {
			throw new ServiceException(e);
		} // end try .. catch
	}

	public boolean canMemberWrite() {
		return roles.get(memberRoleId).getSnapshot().isCounting();
	}

	public VersionedKey rotateKey(Role role) throws ElementSuspendedException {
		// The next session key is shared by every role, and each role's key is reloaded from the
		// given role's key map first.
		VersionedKey out = role.getSessionKey().next();

		for (Role r2 : roles.values()) {
			r2.setKeyQuietly(role.getCryptoKey(r2.getEntry()));
			r2.setSessionKey(out);
		}

		return out;
	}

	public void replaceKey( VersionedKey old, VersionedKey repl ) throws CryptoException {
		for (Role r : roles.values()) {
			// The old-to-new key range is passed to every role's snapshot.
			r.getSnapshot().setKeyRange( old, repl );
		}
	}

	public boolean changeMemberRole(Role roleHolder,
		Password2 password,
		ElementKey newRole) {
		// Returns false with no change when newRole is already the member role.
		if (memberRoleId.equals(newRole)) return false;

		try {
			applyMemberRole(roleHolder, password, newRole);
			return true;
		} catch (ElementSuspendedException e) {
			throw new InvalidTypeException2(e);
		} // end try .. catch
	}

	private void applyMemberRole(Role holder,
		Password2 password,
		ElementKey newRole) throws ElementSuspendedException {
		// The id must be set first: getRole(getMemberRoleId()) below reads it to find the new
		// member role.
		memberRoleId = newRole;
		VersionedKey inviteKey = holder.getCryptoKey(newRole);

		Role newMember = getRole(getMemberRoleId());
		newMember.setKeyQuietly(inviteKey);

		for (Role e : roles.values()) {
			// Roles that are not readable are unlocked from the holder's key map before their
			// invite key is replaced.
			if (!e.isReadable()) e.setKeyQuietly(holder.getCryptoKey(e.getEntry()));

			e.updateInviteKey(inviteKey);
		}

		// The admin key and delegate link are renewed only if already present, so an open or
		// password-unlocked group stays that way.
		if (adminKey != null) adminKey = inviteKey;

		if (delegateLink != null) {
			delegateLink = new Ciphertext(password.getCodec(), inviteKey);
		}
	}

	public ElementKey getAdminRoleId() {
		return adminRoleId;
	}

	public ElementKey getMemberRoleId() {
		return memberRoleId;
	}

	/**
	 * Open while the member role key is kept as the admin key, as setAdminKey leaves it.
	 */
	public boolean isOpen() {
		return adminKey != null;
	}

	public boolean canDecrypt(Password2 password) {
		// Mirrors the branches of unlockMemberRole: true when one of them could set a key.
		return (adminKey != null) || ((delegateLink != null) && (password != null));
	}

	public Role unlockMemberRole(Password2 password) throws CryptoException, ElementSuspendedException {
		Role out = getRole(getMemberRoleId());
		// The admin key is tried before the delegate link; with neither, the member role comes
		// back unreadable.
		if (!out.isReadable()) {
			if (adminKey != null) {
				out.setKeyQuietly(adminKey);
			} else if ((delegateLink != null) && (password != null)) {
				out.setKeyQuietly(
					delegateLink.decrypt(password.getCodec()));
			}
		}

		return out;
	}

	public boolean isDelegateCurrent(Password2 password) {
		// No delegate link counts as current; a decrypt failure counts as not current.
		if (delegateLink == null) return true;

		try {
			return getRole(getMemberRoleId()).getCurrentKey()
				.equals(delegateLink.decrypt(password.getCodec()));
		} catch (CryptoException e) {
			return false;
		} // end try .. catch
	}

	public void copyRoleKeys(Role src)
		throws CodecException, AlreadyUnlockedException {
		assert src.isAdmin();
		for (Role rr : roles.values()) {
			// Each role is decrypted with the key src stores for it, so src must hold a key for
			// every role.
			rr.decrypt(src.getCryptoKey(rr.getEntry()));

			assert rr.isReadable();
		}
	}

	public boolean unlockWithAdminKey(Role m) {
		// Only the member role can be unlocked this way, and only while adminKey is set; otherwise
		// false is returned and the role is unchanged.
		if ((adminKey != null) && m.getEntry().equals(memberRoleId)) {
			try {
				m.setKeyQuietly(adminKey);
				return true;
			} catch (ElementSuspendedException e) {
				throw new InvalidTypeException2(e);
			} // end try .. catch
		}

		return false;
	}

	public Role getRole(ElementKey key) {
		return roles.get(key);
	}

	/**
	 * The role with the given key, readable: the member role is unlocked with the admin key or the
	 * password, any other role with the admin key.
	 */
	public Role findRoleFor(Password2 password, ElementKey key) {
		// The member role can also use the password; any other role may stay unreadable when
		// adminKey is null or it is not the member role.
		if (key.equals(getMemberRoleId())) {
			try {
				return unlockMemberRole(password);
			} catch (CryptoException e) {
				throw new InvalidTypeException2(e);
			}
		}
		return getReadableRole(key);
	}

	/** The role with the given key, unlocked with the admin key when it is not readable yet. */
	public Role getReadableRole(ElementKey key) {
		Role role = getRole(key);
		if (!role.isReadable()) {
			unlockWithAdminKey(role);
		}
		return role;
	}

	public Collection<ElementKey> collectMemberIds(VersionedKey inviteKey, MetaStore resolver) {
		ArrayList<ElementKey> out = new ArrayList<ElementKey>();

		for (Role e : roles.values()) {
			try {
				PageChain snapshot = e.getSnapshot();
				// Roles whose snapshot has no last page key are skipped.
				if (snapshot.getLastKey() != null) {
					VersionedKey version = snapshot.mapKey(inviteKey);

					// The last index page is looked up by the role's owner and the snapshot's last
					// key; an ElementException skips that role, while a CryptoException is
					// rethrown unchecked.
					IndexPage page = (IndexPage) resolver.getMeta( new KeyPair(
						e.getOwner(), snapshot.getLastKey()) );
					out.addAll(page.collectValues(version, 50));
				}
			} catch (CryptoException e1) {
				throw new InvalidTypeException2(e1);
			} catch (ElementException e1) { // ignore
			} // end try ... catch

		} // end for

		return out;
	}

	public Collection<Role> getRoles() {
		return roles.values();
	}

	/** True once every role holds its member snapshot. */
	public boolean isLoaded() {
		// roles stays null on an instance made by the no-argument constructor until the roles
		// field has been read.
		if (roles == null)
			return false;
		for (Role role : roles.values()) {
			if (role.getSnapshot() == null)
				return false;
		}
		return true;
	}

	public List<Role> getRolesSorted() {
		ArrayList<Role> out = new ArrayList<Role>( getRoles() );

		// Highest rank first, as RankComparator orders them.
		Collections.sort(out, new RankComparator(this) );

		return out;
	}

	public boolean hasDelegateLink() {
		return delegateLink != null;
	}

	public boolean setDelegateLink(Role role, Password2 password) {
		// A null password removes the link and returns whether one existed.
		if (password == null) {
			boolean out = !(delegateLink == null);
			delegateLink = null;
			return out;
		} else {
			try {
				VersionedKey newValue = role.getCryptoKey(getMemberRoleId());
				Role m = getRole(getMemberRoleId());
				// The member role is unlocked with the key the given role stores for it before
				// that key is encrypted under the password.
				m.downgradeLevel(newValue);
				m.setKeyQuietly(newValue);

				Ciphertext old = delegateLink;
				delegateLink = new Ciphertext(
					password.getCodec(),
					newValue);

				// True when the new ciphertext differs from the previous one, including when there
				// was none.
				return !delegateLink.equals(old);
			} catch (ElementSuspendedException e) {
				throw new InvalidTypeException2(e);
			} // end try .. catch
		}

	}

	public void setAdminKey(Role newAdmin, boolean value) {
		if (value) {
			try {
				// Turning the flag on unlocks the member role and keeps its key readable; turning
				// it off only forgets the key.
				VersionedKey newValue = newAdmin.getCryptoKey(getMemberRoleId());
				Role m = getRole(getMemberRoleId());
				m.downgradeLevel(newValue);

				m.setKeyQuietly(newValue);

				adminKey = newValue;
			} catch (ElementSuspendedException e) {
				throw new InvalidTypeException2(e);
			} // end try .. catch
		} else {
			adminKey = null;
		}
	}

	public Role promoteRole(Password2 password, ElementKey key) throws ElementSuspendedException {
		Role member = roles.get(key);
		Role admin = roles.get(adminRoleId);

		if (!member.isReadable()) {
			// An unreadable role is first unlocked from the admin role's key map.
			member.setKeyQuietly(admin.getCryptoKey(member.getEntry()));
		}

		member.stripKey();

		// The admin role records the role's current key after stripKey, so it can still unlock the
		// role.
		admin.putCryptoKey(member.getEntry(), member.getCurrentKey());

		if (key.equals(getMemberRoleId())) {
			// Promoting the member role also renews every invite key and the admin key and
			// delegate link, if present.
			applyMemberRole(admin, password, member.getEntry());
		}

		if ((groupAdminLink != null) && key.equals(getAdminRoleId())) {
			// Promoting the admin role rewraps the company link around the admin role's current
			// key.
			groupAdminLink = groupAdminLink.withEnvelope( admin.getCurrentKey() );
		}

		return member;
	}

	public GroupRoles copy() {
		try {
			GroupRoles out = (GroupRoles) super.clone();

			// The role map is rebuilt with copied roles; the keys, links and ids stay shared with
			// this instance through super.clone.
			out.roles = new HashMap<ElementKey, Role>();

			for (Role role : roles.values()) {
				Role copy = role.copyRole();

				out.roles.put(copy.getEntry(), copy);
			}

			return out;
		} catch (CloneNotSupportedException e) {
			throw new InvalidTypeException2(e);
		} // end try .. catch
	}

	@Override
	public short getType() {
		return 311;
	}

	public GroupRoles() {}

	@Override
	public int readFieldCount( ByteBuffer in ) {
		int out = super.readFieldCount( in );

		byte historyCount = in.get();

		for (int i = 0; i < historyCount; i++) {
			// Each field is an unsigned-short length, an int tag and then the payload; readExtra
			// runs for every field, known tags included, with the payload's start position.
			int vintLength = BufferCodec.readUnsignedShort( in );

			int tag = in.getInt();

			int stackPos = in.position();

			// fields are identified by tag, unknown tags are kept as extras
			switch (tag) {
			case 357088133:
				adminKey = VersionedKey.read( in );
				break;
			case 108695229:
				// A packed count followed by that many pairs of key and serialized role.
				int itemCount = BufferCodec.readPackedInt( in );
				roles = new HashMap<ElementKey, Role>( itemCount );

				for (int pos = 0; pos < itemCount; ++pos) {
					ElementKey entryKey = ElementKey.readKey( in );
					Role entryPair = (Role) AbstractRecord2.deserialize( in );

					roles.put( entryKey, entryPair );

				}

				break;
			case -528777058:
				delegateLink = Ciphertext.read( in );
				break;

			case 21805157:
				adminRoleId = ElementKey.readKey( in );
				break;
			case -437009833:
				memberRoleId = ElementKey.readKey( in );
				break;

			case -840548830:
				groupAdminLink = SealedPayload.read( in );
				break;
			default:
				addExtra( in, vintLength, tag, out );
				break;
			}

			readExtra( in, stackPos, vintLength, tag );
		}

		return out + 1;
	}

	@Override
	public int writeFieldCount( ByteBuffer out ) {
		int out2 = super.writeFieldCount( out );

		// The field count byte is reserved here and filled with historyCount by
		// writeCountedExtras.
		int vintPos = reserveByte( out );

		byte historyCount = 0;

		if (adminRoleId != null) {
			historyCount++;
			// reserveLength writes the tag and a length slot, which patchLength fills in once the
			// payload is written.
			int stackPos = reserveLength( out, 21805157 );
			adminRoleId.toBytes( out );
			patchLength( out, stackPos );
		}

		if (groupAdminLink != null) {
			historyCount++;
			int stackPos = reserveLength( out, -840548830 );
			groupAdminLink.toBytes( out );
			patchLength( out, stackPos );
		}

		if (memberRoleId != null) {
			historyCount++;
			int stackPos = reserveLength( out, -437009833 );
			memberRoleId.toBytes( out );
			patchLength( out, stackPos );
		}

		if (adminKey != null) {
			historyCount++;
			int stackPos = reserveLength( out, 357088133 );
			adminKey.toBytes( out );
			patchLength( out, stackPos );
		}

		if (delegateLink != null) {
			historyCount++;
			int stackPos = reserveLength( out, -528777058 );
			delegateLink.toBytes( out );
			patchLength( out, stackPos );
		}

		if (roles != null) {
			historyCount++;
			int stackPos = reserveLength( out, 108695229 );

			int size = roles.size();
			BufferCodec.putPackedInt( size, out );
			Iterator<Map.Entry<ElementKey, Role>> pos = roles.entrySet().iterator();
			while (pos.hasNext()) {
				Map.Entry<ElementKey, Role> entry = pos.next();

				entry.getKey().toBytes( out );
				entry.getValue().toBytes( out );
				// Counting down checks that the iteration wrote exactly size entries.
				--size;
			}
			assert size == 0;

			patchLength( out, stackPos );
		}

		writeCountedExtras( out, historyCount, vintPos, out2 );

		return out2 + 1;
	}

	@Override
	public Object clone() {
		return copy();
	}

}
