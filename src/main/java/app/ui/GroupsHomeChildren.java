/*
 * Supplies the groups home view. listChildren sorts the model's links into labeled ItemGroups and
 * adds pending relation requests, while the other methods pass straight through to the GroupModel.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class GroupsHomeChildren implements ModelContext, ChildProvider {
	
	private GroupModel source;

	public GroupsHomeChildren(GroupModel source) {
		this.source = source;
	}
	
	@Override
	public Session2 getModel() {
		return source.getModel();
	}
	
	@Override
	public int countChildren() {
		return source.getMemberCount();
	}
	
	@Override
	public ElementKey getElementId() {
		return source.getElementId();
	}

	@Override
	public void refresh() {
		source.refresh();
	}
	
	@Override
	public FolderType getContext() {
		return FolderType.GROUPS_HOME;
	}

	@Override
	public FolderView2[] listChildren(boolean reload) {
		ItemGroup friends = new RelationNodeFactory(source.getRelations()).createFriends(this);
		
		List<AbstractLink> children = source.getChildren();
		
		List<AbstractLink> simpleGroups = new ArrayList(children.size());
		List<AbstractLink> businessGroups = new ArrayList(children.size());
		List<AbstractLink> publicGroups = new ArrayList(children.size());		
		List<AbstractLink> singleContacts = new ArrayList(children.size());
		List requests = new ArrayList();
		for (AbstractLink mr: children) {
			ElementKey alias = mr.getLinkKey();
			// Links whose key the owner is a member of are sorted by key kind, and all others
			// become requests. Keys for which isTypeThirtySix holds go into no list.
			if (source.isMember(alias)) {
				if (alias.isPlainThirteen()) {
					singleContacts.add(mr);
				} else if (!alias.isTypeThirtySix()) {
					Group2 g = (Group2)mr.resolve();
					try {
						if (g.isBusinessGroup()) {
							// Business groups with an owner role are left out, non-business groups
							// count as public, and a group whose check throws goes into the simple
							// list.
							if (!g.hasOwnerRole()) {
								businessGroups.add(mr);
							}
						} else {
							publicGroups.add(mr);
						}
					} catch (ContentException esx) {
						simpleGroups.add(mr);
					}
				}
			} else {
				requests.add(mr);
			}
		}
		
		RelationStore secondaryRelations = source.getRelations().getSecondaryRelations();
		// Iterates under the store's lock, which excludes other code that synchronizes on the same
		// store.
		synchronized (secondaryRelations) {
			for (Relation c : secondaryRelations.getGroupRelations().values()) {
				// A confirmed relation is a membership in force, not a request.
				if (c.getStatus() == InviteStatus.CONFIRMED) {
					continue;
				}
				WrappedItem item = new WrappedItem(this, c.getOtherMember(source
						.getOwner()));
				item.setListener(new ContactRequest(source.getUser(), c));
				requests.add(item);
			}
		}
		
		// Four fixed groups, plus one for friends when the factory returns them and one when any
		// request exists; pos then fills the slots in that order.
		int groups = 4;
		if (friends != null) {
			groups++;
		}
		if (requests.size() > 0) {
			groups++;
		}
		FolderView2[] result = new FolderView2[groups];
		int pos = 0;
		if (friends != null) {
			result[pos++] = friends;
		}		
		result[pos++] = new ItemGroup(Messages.getString("GroupsHomeContainer.nonPublicGroups"), simpleGroups, true);
		result[pos++] = new ItemGroup(Messages.getString("GroupsHomeContainer.1"), publicGroups, true);
		result[pos++] = new ItemGroup(Messages.getString("GroupsHomeContainer.businessGroups"), businessGroups, true);
		result[pos++] = new ItemGroup(Messages.getString("GroupsHomeContainer.2"), singleContacts, true);
		if (requests.size() > 0) {
			result[pos++] = new ItemGroup(Messages.getString("GroupsHomeContainer.3"), requests, true);
		}
		return result;
	}

}
