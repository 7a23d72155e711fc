/*
 * Tracker for DeleteRoleOperation that picks targets and lock modes. As a side effect it fills the
 * operation's memberIds and ownerElement. A recursive visit of a group file yields its entries of
 * type 73 plus the role. A keyed folder yields its access entries. Key grants that list the role
 * yield their owner.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

class DeleteRoleVisitor extends TargetFinder {
	final DeleteRoleOperation owner;

	DeleteRoleVisitor(DeleteRoleOperation owner) {
		this.owner = owner;
	}

	@Override
	public Collection<ElementKey> findTargets(Element2 element, boolean recursive) {
		// For group files the role is added after the type-73 entries, so it is always among the
		// targets.
		if (recursive && element instanceof GroupElementFile) {
			ArrayList<ElementKey> result = new ArrayList<ElementKey>();
			result.addAll(((GroupElementFile) element)
					.getAccessList()
					.entriesOf(
							(byte) 73));
			result.add(owner.roleId);
			return result;
		} else if (element instanceof KeyedFolder) {
			KeyedFolder folder = (KeyedFolder) element;
			ArrayList<ElementKey> result = new ArrayList<ElementKey>();
			result.addAll(folder.getAccessList().entries());
			// The role itself goes last, after all member keys.
			owner.memberIds = new ElementKey[result.size() + 1];
			// The array is one slot longer than the list, so toArray fills it in place and leaves
			// the last slot for the role. For example, 3 entries give an array of 4 with the role
			// at index 3.
			owner.memberIds = result.toArray(owner.memberIds);
			owner.memberIds[owner.memberIds.length - 1] = owner.roleId;
			// The returned targets leave the role out; only memberIds contains it.
			return result;
		} else if (element instanceof FolderKeyGrants) {
			FolderKeyGrants keyList = (FolderKeyGrants) element;
			if (keyList.findEntry(owner.roleId) != null)
				return Collections.singleton(keyList.getOwner2());
			return null;
		} else
			return null;
	}

	/**
	 * Items of type 72 are always locked. The one whose member is the root key and whose peer key
	 * is the role becomes the owner grant.
	 */
	@Override
	public LockMode lockModeOf(Element2 item) {
		if (item.getEntry().getElementType() == 72) {
			if (owner.getRootKey().equals(((MemberGrant) item).getMember())
					&& item.getPeerKey().equals(owner.roleId))
				owner.ownerElement = (MemberGrant) item;
			return LockMode.LOCK;
		} else if (item.getEntry().getElementType() == 73) {
			// Key grants of type 73 become targets only when they list the role; otherwise they
			// are not locked.
			if (((FolderKeyGrants) item).findEntry(owner.roleId) != null)
				return LockMode.TARGET;
			else
				return LockMode.NONE;
		} else
			return super.lockModeOf(item);
	}
}
