/*
 * Holds one cached entry's stat together with the set of its children's names, and writes and
 * reads it as bytes: the stat, then an int child count, then each name. The ByteBuffer constructor
 * and fromBytes read exactly what toBytes writes, so the two sides must change together.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashSet;

public class CachedNode implements ByteSerializable {
	private EntryInfo stat;
	private final HashSet<FileName> children;

	public CachedNode(EntryInfo stat) {
		this.stat = stat;
		this.children = new HashSet<FileName>();
		
	}

	/**
	 * Returns the field itself, so changes made through the returned collection alter this node.
	 */
	public Collection<FileName> getChildren() {
		return children;
	}

	public EntryInfo getStat() {
		return stat;
	}

	public void setStat(EntryInfo stat) {
		this.stat = stat;
	}

	public boolean addChild(FileName child) {
		return children.add(child);
	}

	public boolean removeChild(FileName child) {
		return children.remove(child);
	}

	public CachedNode(ByteBuffer buffer) {
		stat = EntryInfo.fromBytes(buffer);
		final int countChildren = buffer.getInt();
		children = new HashSet<FileName>();
		for (int i = 0; i < countChildren; i++) {
			children.add(FileName.readName(buffer));
		}
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		stat.toBytes(buffer);
		buffer.putInt(children.size());
		// Names are written in HashSet iteration order, so the byte order of children is not
		// fixed; the reader rebuilds a set, so that order carries no meaning.
		for (FileName fileName : children) {
			fileName.toBytes(buffer);
		}				
	}

	public static CachedNode fromBytes(ByteBuffer buffer) {
		return new CachedNode(buffer);
	}	
}
