package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receives a member's index entry in a group and moves the member to the group's admin role.
 */
class RoleUpgradeHandler implements ElementListener {
	private static final Logger log = LoggerFactory.getLogger(RoleUpgradeHandler.class);

	private final GroupElement element;
	private final Room group;
	private final ElementKey memberKey;
	private final Role adminRole;

	RoleUpgradeHandler(GroupElement element, Room group, ElementKey memberKey, Role adminRole) {
		this.element = element;
		this.group = group;
		this.memberKey = memberKey;
		this.adminRole = adminRole;
	}

	@Override
	public void onElementReady(Element2 entry) {
		upgrade((PageEntry) entry);
	}

	@Override
	public void onElementUpdated(Element2 entry) {
		upgrade((PageEntry) entry);
	}

	@Override
	public void onError(ElementException e) {
		log.error("Could not upgrade member " + memberKey + " of " + element.getEntry(), e);
	}

	private void upgrade(PageEntry entry) {
		// The entry sits on a page of its current role; it moves to the last page of the admin role.
		new SetMemberRoleTransaction(element.getSession(), element.getEntry(), group.getOwner(),
				entry.getPeerKey(), memberKey, entry.getOwnerKey(), adminRole).registerNonBlocking();
	}
}
