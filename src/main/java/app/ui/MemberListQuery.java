package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Submenu that sets the role of the selected member of a group: one entry for each role of the
 * group, the member's current role shown checked.
 */
public class MemberListQuery extends MenuCommandModel {

	@Override
	public MenuCommandModel configure(BrowserContext origin, ViewContext selection) {
		return super.configure(origin, ActionIdentifiers.GROUP_SET_MEMBER_TYPE_SUBMENU, selection);
	}

	@Override
	public List<MenuAction> loadItems() throws ContentException {
		AbstractLink member = getSelection().getFiles()[0].getFileEntry();
		TypedAttribute attribute = (TypedAttribute) member.getListener();
		Group2 group = attribute.getFolder();
		ElementKey key = member.getElementId();
		List<MenuAction> actions = new ArrayList<MenuAction>();
		for (Role role : group.getMembersList()) {
			actions.add(new ChildItemAction(this, group, role, attribute, key).bindContext(getParentContext(), getSelectionSource()));
		}
		return actions;
	}

	/** Enabled for one selected member of a group the user administers. */
	@Override
	protected boolean checkEnabled() throws ContentException {
		FileView<?>[] files = getSelection().getFiles();
		if (files == null || files.length != 1) {
			return false;
		}
		StringSource listener = files[0].getFileEntry().getListener();
		return listener instanceof TypedAttribute && ((TypedAttribute) listener).getFolder().isAdmin();
	}
}
