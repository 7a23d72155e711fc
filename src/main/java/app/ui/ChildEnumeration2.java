/*
 * Adapts a plain Enumeration of SyncItem to ChildEnumeration by forwarding hasMoreElements and
 * nextItem; the owning LocalItem is kept in a field but not read here.
 */
package app.ui;

import java.util.Enumeration;

class ChildEnumeration2 implements ChildEnumeration {
	final LocalItem owner;
	private final Enumeration<SyncItem> childrenEnum;

	ChildEnumeration2(LocalItem owner, Enumeration<SyncItem> childrenEnum) {
		this.owner= owner;
		this.childrenEnum= childrenEnum;
	}

	@Override
	public boolean hasMoreElements() {
		return childrenEnum.hasMoreElements();
	}

	@Override
	public SyncItem nextItem() {
		return childrenEnum.nextElement();
	}
}
