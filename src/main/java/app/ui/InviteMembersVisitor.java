/*
 * Tracker for InviteMembersOperation that chooses targets and lock modes. Along the way it records
 * the owner grant and any folder whose name clashes with the requested one. A group file yields
 * its type-71 entries, its owner id and the role. An all-members entry yields its type-72 grants.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

class InviteMembersVisitor extends TargetFinder {
	final InviteMembersOperation owner;

	InviteMembersVisitor(InviteMembersOperation owner) {
		this.owner = owner;
	}

	@Override
	public Collection<ElementKey> findTargets(Element2 element, boolean recursive) {
		if (element instanceof GroupElementFile) {
			ArrayList<ElementKey> result = new ArrayList<ElementKey>();
			GroupElementFile groupFile = (GroupElementFile) element;
			result.addAll(groupFile.getAccessList().entriesOf((byte) 71));
			result.add(groupFile.getOwnerId());
			result.add(owner.roleId);
			return result;
		} else if (element instanceof AllMembersEntry) {
			FileItem memberFile = (FileItem) element;
			return memberFile.getAccessList().entriesOf((byte) 72);
		} else if (element instanceof KeyedFolder) {
			// A name match only records the folder's entry; returning null adds no targets.
			if (owner.inviteSpec.equals(((KeyedFolder) element).getName()))
				owner.lastRecordId = element.getEntry();
			return null;
		} else
			return null;
	}

	/**
	 * Types 72 and 71, and entries of type eleven, are not locked. A type-72 grant whose member is
	 * the root key is kept as the owner grant.
	 */
	@Override
	public LockMode lockModeOf(Element2 item) {
		if (item.getEntry().getElementType() == 72) {
			if (owner.getRootKey().equals(((MemberGrant) item).getMember()))
				owner.ownerElement = (MemberGrant) item;
			return LockMode.NONE;
		} else if (item.getEntry().isTypeEleven())
			return LockMode.NONE;
		else if (item.getEntry().getElementType() == 71)
			return LockMode.NONE;
		else
			return super.lockModeOf(item);
	}
}
