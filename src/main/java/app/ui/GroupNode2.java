package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Browser node over a group; a group of a company belongs to the companies section, any other to
 * the groups section. Its other-groups node lists the account's groups other than this one.
 */
public class GroupNode2 extends ItemNode2 {

	/** Set once DelayedLoadTask has built it. */
	GroupNode2 otherGroupsNode;

	private final Group2 group;

	/** The groups an other-groups node lists; null for the node of the group itself. */
	private final List<AbstractLink> others;

	public GroupNode2(ItemKey session, Group2 group) {
		this(session, group, group.getRoleInfo() == null ? HomeSection.MY_GROUPS : HomeSection.MY_COMPANIES,
				group.getNameString(), null);
	}

	private GroupNode2(ItemKey session, Group2 group, HomeSection type, String name, List<AbstractLink> others) {
		super(session, group, type, name);
		this.group = group;
		this.others = others;
	}

	/**
	 * The node listing the account's groups other than this one. Each of them is waited for up to
	 * 3000 ms, as for any node, so its name can be shown.
	 */
	GroupNode2 createOtherGroupsNode() throws InterruptedException {
		List<AbstractLink> links = new ArrayList<AbstractLink>();
		for (AbstractLink link : session.getAccount().getGroups(true)) {
			if (!link.getLinkKey().equals(group.getRawKey())) {
				link.resolve().waitFor(3000);
				links.add(link);
			}
		}
		return new GroupNode2(session, group, getType(), Messages.getString("GroupsHomeContainer.otherGroups"), links);
	}

	@Override
	public ChildProvider getSource() {
		if (others == null) {
			return super.getSource();
		}
		return new ChildProvider() {
			@Override
			public FolderView2[] listChildren(boolean reload) {
				return ItemGroup.wrap(others);
			}

			@Override
			public int countChildren() {
				return others.size();
			}

			@Override
			public FolderType getContext() {
				return FolderType.GROUPS_HOME;
			}

			@Override
			public void refresh() {
				session.getAccount().refresh();
			}
		};
	}
}
