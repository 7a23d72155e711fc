package app.ui;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Model of the dialog that picks groups of a company: the groups are checked one by one, and the
 * pick counts only once the dialog is confirmed with at least one group checked.
 */
public class GroupsModel extends DialogBase {
	private final List<Group2> groups;
	private final Set<ElementKey> selected = new HashSet<ElementKey>();
	private boolean confirmed;

	public GroupsModel(List<Group2> groups) {
		this.groups = groups;
	}

	@Override
	public String getTitle() {
		return Messages.getString("CompanyGroupsPane.title");
	}

	@Override
	public ActionItem getHeader() {
		return new ActionItem(Messages.getString("CompanyGroupsPane.title"), Messages.getString("CompanyGroupsPane.header"));
	}

	public List<Group2> getGroups() {
		return groups;
	}

	public void select(ElementKey key) {
		selected.add(key);
		dispatchUpdate();
	}

	public void deselect(ElementKey key) {
		selected.remove(key);
		dispatchUpdate();
	}

	public boolean isCreateAllowed() {
		return !selected.isEmpty();
	}

	public void commitChanges() {
		confirmed = true;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public Set<Group2> getSelectedGroups() {
		Set<Group2> result = new LinkedHashSet<Group2>();
		for (Group2 group : groups) {
			if (selected.contains(group.getKey())) {
				result.add(group);
			}
		}
		return result;
	}
}
