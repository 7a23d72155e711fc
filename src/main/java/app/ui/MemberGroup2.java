package app.ui;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds one other group, its resolved members and the selection node and rows built for it.
 */
class MemberGroup2 {
	String name;

	Set<Container> members;

	SelectableGroup memberSelection;

	/**
	 * Replaced with a new list on every call to populate in GroupInvitePage.
	 */
	List<SelectableItem> memberItems;

	Group2 group;
	MemberGroup2(String memberGroupName, Group2 group) {
		name = memberGroupName;
		members = new HashSet<Container>();
		this.group = group;
	}
}
