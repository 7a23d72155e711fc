package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The power levels of a room: its default access entry, the roles (one binding per category,
 * role 0 being the one every new grant starts in) and one access grant per member key. Bit i of a
 * grant says whether the member holds role i.
 */
public class EntryTable {
	private AccessEntry defaultAccess;
	private ArrayList<Binding> roles = new ArrayList<Binding>();
	private BitSet publishedRoles = new BitSet();
	private LinkedHashMap<ElementKey, AccessGrant> grants = new LinkedHashMap<ElementKey, AccessGrant>();

	public EntryTable(AccessEntry defaultAccess) {
		this.defaultAccess = defaultAccess;
	}

	private EntryTable() {
	}

	public synchronized AccessEntry getFirstExtent() {
		return defaultAccess;
	}

	/**
	 * The bindings of all roles, then the extra key infos of all grants that carry one, in grant
	 * order.
	 */
	public synchronized Binding[] getAllExtents() {
		ArrayList<Binding> out = new ArrayList<Binding>(roles);
		for (AccessGrant grant : grants.values()) {
			if (grant.hasExtraKeyInfo())
				out.add(grant.getExtraKeyInfo());
		}
		return out.toArray(new Binding[out.size()]);
	}

	/**
	 * The grant whose extra key info is bound to the given key, or null.
	 */
	public synchronized AccessGrant findByExtent(ElementKey extentKey) {
		for (AccessGrant grant : grants.values()) {
			if (grant.hasExtraKeyInfo() && grant.getExtraKeyInfo().getKey().equals(extentKey))
				return grant;
		}
		return null;
	}

	public synchronized AccessGrant getGrant(ElementKey memberId) {
		return grants.get(memberId);
	}

	public AccessGrant findGrant(ElementKey memberId) {
		return getGrant(memberId);
	}

	public synchronized void putGrant(ElementKey memberId, AccessGrant grant) {
		grants.put(memberId, grant);
	}

	public synchronized boolean containsKey(ElementKey memberId) {
		return grants.containsKey(memberId);
	}

	public boolean contains(ElementKey memberId) {
		return containsKey(memberId);
	}

	public synchronized Collection<ElementKey> getKeys() {
		return new ArrayList<ElementKey>(grants.keySet());
	}

	public synchronized int getLevelCount() {
		return roles.size();
	}

	public synchronized Binding getBindingAt(int index) {
		return roles.get(index);
	}

	/**
	 * The role at the index, or null when there is none.
	 */
	public synchronized Binding getRole(int index) {
		return index >= 0 && index < roles.size() ? roles.get(index) : null;
	}

	/**
	 * Role 0, the one every grant starts in.
	 */
	public synchronized Binding getBinding() {
		return roles.isEmpty() ? null : roles.get(0);
	}

	public synchronized List<Binding> getBindings() {
		return new ArrayList<Binding>(roles);
	}

	/**
	 * The key of the role bound to the given entry, or null.
	 */
	public synchronized VersionedKey getPowerLevel(ElementKey entry) {
		int index = indexOf(entry);
		return index < 0 ? null : roles.get(index).getElement();
	}

	/**
	 * Appends the role and returns its index.
	 */
	public synchronized int addRole(Binding role) {
		roles.add(role);
		return roles.size() - 1;
	}

	public synchronized void publishRole(int index) {
		publishedRoles.set(index);
	}

	/**
	 * The member keys whose grant holds the role bound to the given entry.
	 */
	public synchronized Collection<ElementKey> findMembersOf(ElementKey entry) {
		ArrayList<ElementKey> out = new ArrayList<ElementKey>();
		int index = indexOf(entry);
		if (index < 0)
			return out;
		for (Map.Entry<ElementKey, AccessGrant> e : grants.entrySet()) {
			if (e.getValue().isBitSet(index))
				out.add(e.getKey());
		}
		return out;
	}

	/**
	 * Takes another owner's clearance list into the grant for that owner, as its extra key, and
	 * returns the update that confirms the relation to the owner.
	 */
	public synchronized RelationUpdate createRelationUpdate(ElementKey requester, ElementAccess access) {
		AccessGrant grant = grants.get(access.getOwner()).withExtraKeyInfo(new Binding(access.getEntry(), access.getKey()));
		grants.put(access.getOwner(), grant);
		return new RelationUpdate(requester, null, access.getOwner(), null, InviteStatus.CONFIRMED);
	}

	/**
	 * The index of the role bound to the given entry, or -1.
	 */
	public synchronized int indexOf(ElementKey entry) {
		for (int i = 0; i < roles.size(); i++) {
			if (roles.get(i).getKey().equals(entry))
				return i;
		}
		return -1;
	}

	public synchronized EntryTable copyTable() {
		EntryTable copy = new EntryTable(defaultAccess == null ? null : defaultAccess.copy());
		copy.roles.addAll(roles);
		copy.publishedRoles = (BitSet) publishedRoles.clone();
		for (Map.Entry<ElementKey, AccessGrant> e : grants.entrySet()) {
			copy.grants.put(e.getKey(), e.getValue().copy());
		}
		return copy;
	}

	public synchronized void toBytes(ByteBuffer out) {
		out.put((byte) 1);
		BufferCodec.putBoolean(defaultAccess != null, out);
		if (defaultAccess != null)
			defaultAccess.toBytes(out);
		BufferCodec.putPackedInt(roles.size(), out);
		for (Binding role : roles) {
			role.toBytes(out);
		}
		BufferCodec.putPackedInt(publishedRoles.cardinality(), out);
		for (int i = publishedRoles.nextSetBit(0); i >= 0; i = publishedRoles.nextSetBit(i + 1)) {
			BufferCodec.putPackedInt(i, out);
		}
		BufferCodec.putPackedInt(grants.size(), out);
		for (AccessGrant grant : grants.values()) {
			grant.toBytes(out);
		}
	}

	public static EntryTable read(ByteBuffer in) {
		byte version = in.get();
		assert version == 1;
		EntryTable table = new EntryTable();
		if (BufferCodec.readBoolean(in))
			table.defaultAccess = AccessEntry.read(in);
		int roleCount = BufferCodec.readPackedInt(in);
		for (int i = 0; i < roleCount; i++) {
			table.roles.add(Binding.read(in));
		}
		int publishedCount = BufferCodec.readPackedInt(in);
		for (int i = 0; i < publishedCount; i++) {
			table.publishedRoles.set(BufferCodec.readPackedInt(in));
		}
		int grantCount = BufferCodec.readPackedInt(in);
		for (int i = 0; i < grantCount; i++) {
			AccessGrant grant = AccessGrant.fromBytes(in);
			table.grants.put(grant.getKeyId(), grant);
		}
		return table;
	}
}
