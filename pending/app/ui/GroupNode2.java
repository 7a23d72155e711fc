package app.ui;

/**
 * Browser node over a group; a group of a company belongs to the companies section, any other to
 * the groups section.
 */
public class GroupNode2 extends ItemNode2 {

	public GroupNode2(ItemKey session, Group2 group) {
		super(session, group, group.getRoleInfo() == null ? HomeSection.MY_GROUPS : HomeSection.MY_COMPANIES);
	}
}
