package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Named set of rows in a ChoiceRequest (all contacts, the members of a group). As a superset, its
 * members record it as parent; otherwise it is added to their list of sets. The set itself selects
 * nothing: its checked members do.
 */
public class AccessSetNode extends AccessNode implements SelectableGroup {

    private final List<SelectableItem> items = new ArrayList<SelectableItem>();

    private final boolean superSet;

    public AccessSetNode(ChoiceRequest owner, String name) {
        super(owner, null, name, false);
        this.superSet = false;
    }

    public AccessSetNode(ChoiceRequest owner, String name, Group2 group) {
        super(owner, group, name, false);
        this.superSet = false;
    }

    public AccessSetNode(ChoiceRequest owner, boolean checked, boolean superSet) {
        super(owner, null, "", checked);
        this.superSet = superSet;
    }

    @Override
    public boolean isSuperSet() {
        return superSet;
    }

    @Override
    public void prepare() {
    }

    @Override
    public void selectAll() {
        for (SelectableItem i : items) {
            i.setGroupChecked(this, false);
        }
    }

    @Override
    public void deselectAll() {
        // The set is checked only when every member is; members are locked while it is checked.
        boolean allSelected = true;
        for (SelectableItem i : items) {
            allSelected = allSelected && i.isChecked();
        }
        setChecked(allSelected);
        for (SelectableItem i : items) {
            i.setEnabled(!isChecked());
        }
    }

    @Override
    public int getCount() {
        return superSet ? ItemType.SUPER_SET.getValue() : ItemType.SET.getValue();
    }

    @Override
    public void refresh() {
        setChecked(!isChecked());
        for (SelectableItem i : items) {
            i.setGroupChecked(this, true);
        }
    }

    @Override
    public void setMembers(Collection<SelectableItem> members) {
        for (SelectableItem i : members) {
            addMember(i);
        }
    }

    @Override
    public void addMember(SelectableItem node) {
        if (superSet) {
            node.joinGroup(this);
        } else {
            node.leaveGroup(this);
        }
        if (isChecked()) {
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
