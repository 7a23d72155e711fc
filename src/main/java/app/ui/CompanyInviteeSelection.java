/*
 * Lets a user pick entries from the owner's friends and, when a company is given, from company
 * members who are not yet linked to it directly. validate fills the candidate sets and then calls
 * reset, so the lists that populate builds afterwards reflect those sets; until validate runs, the
 * sets are empty. markSelected gathers the picks, prepare records that a choice was confirmed, and
 * getSelectedUsers returns the picks as StorageNode objects.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CompanyInviteeSelection extends ChoiceRequest {
	private final GroupModel owner;
	private final CompanyEntity company;
	private final DefaultName invitee;
	private Set<Container> selectable;
	private Set<Container> contacts;
	private Set<Container> members;
	private Set<Container> selected;
	private boolean changed;

	public CompanyInviteeSelection(GroupModel owner, DefaultName invitee, BrowserContext context) {
		super(context);
		this.owner = owner;
		// Without a company the member set stays empty, so only contacts are offered.
		this.company = null;
		this.invitee = invitee;
		init();
	}

	public CompanyInviteeSelection(GroupModel owner, CompanyEntity company, BrowserContext context) {
		super(context);
		this.owner = owner;
		this.company = company;
		// The header text names the company's root.
		this.invitee = company.getRoot();
		init();
	}

	private void init() {
		this.selectable = new HashSet();
		this.contacts = new HashSet();
		this.members = new HashSet();
		this.selected = new HashSet();
		this.changed = false;
	}

	@Override
	public void validate() throws ContentException, UserException {
		super.validate();
		// selectable is rebuilt on every validate call, so it holds only current contacts and members.
		this.selectable.clear();
		this.contacts = new HashSet(this.owner.getFriends());
		this.selectable.addAll(this.contacts);
		if (this.company == null) {
			this.members = new HashSet();
		} else {
			this.members = new HashSet(this.company.getAllMembers());
			// Members reached through a direct link are removed, leaving only indirect members.
			// For example, all members {A, B, C} with direct links resolving to A and B leave {C}.
			for (AbstractLink lv : this.company.getMembers())
				this.members.remove(lv.resolve());
		}
		this.selectable.addAll(this.members);
		// Drops the built lists so that the next getGroups or getItems call repopulates them from
		// the new sets.
		reset();
	}

	@Override
	public Footer createFooter() {
		return new Footer(DialogMessages.getOkText(), DialogMessages.getTextOne(), null, true);
	}

	@Override
	public String getTitle() {
		return Messages.getString("CompanyInviteeSelection.title");
	}

	public String getHeaderText() {
		return Messages.getString("CompanyInviteeSelection.header", this.invitee.getName());
	}

	public String getSubText() {
		return Messages.getString("CompanyInviteeSelection.sub");
	}

	@Override
	public ActionItem getHeader() {
		return new ActionItem(getHeaderText(), getSubText());
	}

	@Override
	public void populate(List<SelectableGroup> groups, List<SelectableItem> items) {
		String allContacts = Messages.getString("UserSelectionFacade.AllContacts");
		SelectableGroup allGroup = new AccessSetNode(this, allContacts);
		groups.add(allGroup);
		List contactItems = new ArrayList();
		String companyMembers = Messages.getString("CompanyInviteeSelection.companyMembers");
		SelectableGroup memberGroup = new AccessSetNode(this, companyMembers);
		List memberItems = new ArrayList();
		// The member group is listed only when there are candidate members, so without a company
		// the dialog shows the contacts group alone.
		if (!this.members.isEmpty())
			groups.add(memberGroup);
		// Because selectable is a set, an entry that is both a contact and a member gets one item,
		// which is listed under both groups.
		for (Container entry : this.selectable) {
			SelectableItem item = new AccessNode(this, entry);
			items.add(item);
			if (this.contacts.contains(entry)) {
				contactItems.add(item);
				item.leaveGroup(allGroup);
			}
			if (!this.members.isEmpty() && this.members.contains(entry)) {
				memberItems.add(item);
				item.leaveGroup(memberGroup);
			}
		}
		allGroup.setMembers(contactItems);
		if (!this.members.isEmpty())
			memberGroup.setMembers(memberItems);
	}

	@Override
	public String[] getButtons() {
		return new String[] { "", Messages.getString("InviteFriendToGroup.3") };
	}

	@Override
	public void markSelected(Container entry) {
		this.selected.add(entry);
	}

	@Override
	public void prepare() {
		// Only sets the flag; the picks themselves are collected by markSelected.
		this.changed = true;
	}

	@Override
	public void addItem(List<SelectableGroup> groups, List<SelectableItem> items, Container node) {
		AccessNode item = new AccessNode(this, node, true);
		// Only the first group that reports isSuperSet receives the new item. The item is added to
		// the flat list either way.
		for (SelectableGroup group : groups) {
			if (group.isSuperSet()) {
				group.addMember(item);
				break;
			}
		}
		items.add(item);
	}

	public Set<StorageNode> getSelectedUsers() {
		Set users = new HashSet();
		for (Container entry : this.selected)
			users.add((StorageNode) entry);
		return users;
	}

	public boolean isSelectionChanged() {
		return this.changed;
	}
}
