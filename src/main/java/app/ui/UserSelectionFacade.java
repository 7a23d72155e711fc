package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks who gets access to a folder: one row per candidate of the rights request, the group
 * candidates as sets of the candidates they contain. Confirming writes the checks back as grants
 * and has the request reload its access view.
 */
public class UserSelectionFacade extends ChoiceRequest {
	private final RightsRequest rights;

	public UserSelectionFacade(RightsRequest rights, BrowserContext context) {
		super(context);
		this.rights = rights;
	}

	@Override
	public String getTitle() {
		return rights.getTitleMessage();
	}

	@Override
	public ActionItem getHeader() {
		return new ActionItem(rights.getChangeAccessMessage(), rights.getFolderName());
	}

	@Override
	public String[] getButtons() {
		return new String[] { Messages.getString("UserSelectionFacade.Name"),
				Messages.getString("UserSelectionFacade.Type") };
	}

	@Override
	public void populate(List<SelectableGroup> groups, List<SelectableItem> items) {
		List<AccessCandidate> members = new ArrayList<AccessCandidate>(rights.getUsers());
		members.addAll(rights.getOthers());
		List<AccessEntryItem> rows = new ArrayList<AccessEntryItem>();
		for (AccessCandidate candidate : members) {
			AccessEntryItem row = new AccessEntryItem(candidate);
			rows.add(row);
			items.add(row);
		}
		for (AccessCandidate candidate : rights.getGroups()) {
			AccessEntrySetItem set = new AccessEntrySetItem(candidate, candidate.isSuperSet());
			for (int i = 0; i < members.size(); i++) {
				if (candidate.contains(members.get(i))) {
					set.addMember(rows.get(i));
				}
			}
			groups.add(set);
		}
	}

	/**
	 * Adds the row of the rights request's candidate for the container, if it has one, to the
	 * first superset.
	 */
	@Override
	protected void addItem(List<SelectableGroup> groups, List<SelectableItem> items, Container node) {
		List<AccessCandidate> candidates = new ArrayList<AccessCandidate>(rights.getUsers());
		candidates.addAll(rights.getOthers());
		for (AccessCandidate candidate : candidates) {
			if (node.getElementId().equals(candidate.getOwner())) {
				AccessEntryItem item = new AccessEntryItem(candidate);
				for (SelectableGroup group : groups) {
					if (group.isSuperSet()) {
						group.addMember(item);
						break;
					}
				}
				items.add(item);
				return;
			}
		}
	}

	@Override
	public void prepare() {
		for (SelectableGroup group : getGroups()) {
			group.prepare();
		}
		for (SelectableItem item : getItems()) {
			item.prepare();
		}
		rights.reloadAccess();
	}
}
