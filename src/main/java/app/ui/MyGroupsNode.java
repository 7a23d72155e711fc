/*
 * Tree root for the MY_GROUPS section; its items are the model's groups plus one wrapped item for
 * each group relation.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Tree;

public class MyGroupsNode extends AbstractTreeRootItem {

	public MyGroupsNode(ItemFilterListener hub, GroupModel root, Tree tree, int style, boolean dragEnabled) {
		super(hub, root, HomeSection.MY_GROUPS, tree, style, dragEnabled);
	}

	@Override
	protected List<AbstractLink> fetchItems() throws ContentException {
		GroupModel model = (GroupModel) getNodeRef();
		// A HashSet keeps one of any items that are equal, so the returned list has no set order.
		Set<AbstractLink> groups = new HashSet<AbstractLink>(model.getGroups(true)); 
		RelationStore ts = model.getAccount().getRelationStore();
		// The relations are read while holding the store's lock.
		synchronized (ts) {
			for (Relation rel : ts.getGroupRelations().values()) {
				// Each relation adds the member that getOtherMember returns for the user's key.
				ElementKey key = rel.getOtherMember(model.getUserKey());
				groups.add(new WrappedItem(model, key));
			}
		}
		return new ArrayList<AbstractLink>(groups);
	}

}
