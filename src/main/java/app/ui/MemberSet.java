package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The pending invites of a room: per invited key, the key it is to be unlocked with. Record type 8.
 */
public class MemberSet extends AbstractRecord2 {
	private LinkedHashMap<ElementKey, Binding> invites = new LinkedHashMap<ElementKey, Binding>();

	@Override
	public short getType() {
		return 8;
	}

	/** Adds an invite; false when one for its key is already there. */
	public synchronized boolean add(Binding invite) {
		if (invites.containsKey(invite.getKey()))
			return false;
		invites.put(invite.getKey(), invite);
		return true;
	}

	public synchronized boolean contains(ElementKey key) {
		return invites.containsKey(key);
	}

	public synchronized Binding getInvite(ElementKey key) {
		return invites.get(key);
	}

	public synchronized VersionedKey keyFor(ElementKey key) {
		Binding invite = invites.get(key);
		return invite == null ? null : invite.getElement();
	}

	public synchronized List<ElementKey> getMembers() {
		return new ArrayList<ElementKey>(invites.keySet());
	}

	public synchronized MemberSet copy() {
		MemberSet copy = new MemberSet();
		copy.invites.putAll(invites);
		copy.extras = extras == null ? null : new ArrayList<Extra>(extras);
		return copy;
	}

	@Override
	public int readFieldCount(ByteBuffer in) {
		int level = super.readFieldCount(in);
		int count = in.get();
		for (int i = 0; i < count; i++) {
			int length = BufferCodec.readUnsignedShort(in);
			int tag = in.getInt();
			int start = in.position();
			switch (tag) {
			case 1960030858: {
				int n = BufferCodec.readPackedInt(in);
				invites = new LinkedHashMap<ElementKey, Binding>(n * 2);
				for (int j = 0; j < n; j++) {
					Binding invite = Binding.read(in);
					invites.put(invite.getKey(), invite);
				}
				break;
			}
			default:
				addExtra(in, length, tag, level);
			}
			readExtra(in, start, length, tag);
		}
		return level + 1;
	}

	@Override
	public synchronized int writeFieldCount(ByteBuffer out) {
		int level = super.writeFieldCount(out);
		int countPos = reserveByte(out);
		int mark = reserveLength(out, 1960030858);
		BufferCodec.putPackedInt(invites.size(), out);
		for (Binding invite : invites.values())
			invite.toBytes(out);
		patchLength(out, mark);
		writeCountedExtras(out, 1, countPos, level);
		return level + 1;
	}
}
