package app.ui;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Model of the dialog that picks users to add to a company: users are checked one by one, and the
 * pick counts only once the dialog is confirmed.
 */
public class MemberPickerFacade extends DialogBase {
	private final GroupModel userContext;
	private final BrowserContext actions;
	private final Set<StorageNode> selected = new LinkedHashSet<StorageNode>();
	private boolean confirmed;

	public MemberPickerFacade(GroupModel userContext, CompanyEntity company, BrowserContext actions) {
		this.userContext = userContext;
		this.actions = actions;
	}

	public MemberPickerFacade(GroupModel userContext, DefaultName companyInfo, BrowserContext actions) {
		this.userContext = userContext;
		this.actions = actions;
	}

	@Override
	public String getTitle() {
		return Messages.getString("CompanyMembersPane.title");
	}

	@Override
	public ActionItem getHeader() {
		return new ActionItem(Messages.getString("CompanyMembersPane.title"), Messages.getString("CompanyMembersPane.header"));
	}

	public GroupModel getUserContext() {
		return userContext;
	}

	public BrowserContext getActions() {
		return actions;
	}

	public void select(StorageNode user) {
		selected.add(user);
		dispatchUpdate();
	}

	public void deselect(StorageNode user) {
		selected.remove(user);
		dispatchUpdate();
	}

	public void commitChanges() {
		confirmed = true;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public Set<StorageNode> getSelectedUsers() {
		return new LinkedHashSet<StorageNode>(selected);
	}
}
