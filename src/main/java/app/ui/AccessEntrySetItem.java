/*
 * A group row that owns member items and ties their check and enabled states to its own. addMember
 * registers the group on the member, as its parent for a superset or among its other groups
 * otherwise. If the group is already checked, addMember also locks the member as checked. refresh
 * toggles the group and pushes its new state to every member. deselectAll recomputes the group's
 * check from whether all members are checked.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AccessEntrySetItem extends AccessEntryItem implements SelectableGroup {

    private final List<SelectableItem> items;

    private final boolean superSet;

    public AccessEntrySetItem(AccessCandidate accessRightNode, boolean superSet) {
        super(accessRightNode);
        this.items = new ArrayList<SelectableItem>();
        this.superSet = superSet;
    }

    @Override
    public boolean isSuperSet() {
        return superSet;
    }


    @Override
    public void selectAll() {
        for (SelectableItem i : items) {
            // With checkVisible false, members keep their check marks and only their enabled state
            // is recomputed from their groups.
            i.setGroupChecked(this, false);
        }
    }


    @Override
    public void deselectAll() {
        // An empty member list leaves allSelected true, so a group with no members ends up
        // checked.
        boolean allSelected = true;
        for (SelectableItem i : items) {
            allSelected = allSelected && i.isChecked();
        }
        setChecked(allSelected);

        for (SelectableItem i : items) {
            // Members are disabled while the group is checked and enabled again once it is not.
            i.setEnabled(!isChecked());
        }
    }


    @Override
    public int getCount() {
        if (superSet) {
            // The kinds are ranked by ItemType value: 1 for a superset group, 2 for a plain set.
            return ItemType.SUPER_SET.getValue();
        } else {
            return ItemType.SET.getValue();
        }
    }

    @Override
    public void refresh() {
        setChecked(!isChecked());
        for (SelectableItem i : items) {
            i.setGroupChecked(this, true);
        }
    }


    @Override
    public void setMembers(Collection<SelectableItem> rightNodes) {
        for (SelectableItem i : rightNodes) {
            addMember(i);
        }
    }

    @Override
    public void addMember(SelectableItem node) {
        if (isSuperSet()) {
            node.joinGroup(this);
        } else {
            node.leaveGroup(this);
        }
        if (this.isChecked()) {
            node.setChecked(true);
            node.setEnabled(false);
        }
        items.add(node);
    }


    @Override
    public boolean containsMember(SelectableItem node) {
        return items.contains(node);
    }
}
