/*
 * Drives a selection page for inviting contacts into a group and then adds the chosen ones.
 * validate builds the candidate set from the session's friends plus the members of other groups
 * listed among this group's member ids, then drops anyone already in the group. It then resets the
 * page and signals an update. populate turns the candidates into selectable nodes, grouped under
 * an all-contacts set and one set per other group. markSelected collects choices in pendingUsers,
 * and prepare adds them all to the group, waits on a latch, shows feedback and clears the pending
 * set.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Selection page that builds the nodes for inviting users to a group.
 * 
 */
public class GroupInvitePage extends ChoiceRequest{

	private final Group2 group;

	private String groupName;

	private Set<Container> candidates;

	/**
	 * After validate, holds the session's friends, and populate places these in the all-contacts
	 * set.
	 */
	private Set<Container> groupMembers;
	
	private List<MemberGroup2> memberGroups;

	/**
	 * Containers chosen through markSelected. prepare always empties it, even when it throws.
	 */
	private Set<Container> pendingUsers;
	@Override
	public Footer createFooter() {
		return new Footer(DialogMessages.getOkText(), DialogMessages.getTextOne(), null, true);
	}

	public GroupInvitePage(Group2 group, BrowserContext context) {
		super(context);
		this.group = group;
		groupName = group.getNameString();
		candidates = new HashSet<Container>();
		groupMembers = new HashSet<Container>();
		memberGroups = new ArrayList<MemberGroup2>();
		pendingUsers = new HashSet<Container>();
	}

	@Override
	public void validate() throws ContentException, UserException {
		super.validate();
		// This set is replaced on each validate, while candidates only grows through addAll.
		// Entries from an earlier validate stay unless they are removed here as current members.
		groupMembers = new HashSet<Container>(group.getSession().getNodeSpace().getFriends());
		candidates.addAll(groupMembers);
		memberGroups = loadMemberGroups();
		// Removal runs after both friends and other groups' members have been added, so current
		// members are left out whichever source listed them.
		for (AbstractLink link : getGroup().getAllMembers()) {
			candidates.remove(link.resolve());
		}
		
		reset();
		dispatchUpdate();
	}

	/**
	 * @return the group that is beeing edited
	 */
	public Group2 getGroup() {
		return group;
	}

	/**
	 * Returns an empty list when the group has no member ids. As a side effect, it adds each
	 * loaded group's members to candidates.
	 */
	private List<MemberGroup2> loadMemberGroups() throws ContentException {
		List<MemberGroup2> result = new ArrayList<MemberGroup2>();
		ElementKey[] memberIds = group.getMemberIds();
		if (memberIds == null)
			return result;

		Session2 session = group.getSession();
		for (ElementKey otherGroupCid : memberIds) {
			Group2 otherGroup = (Group2) session.getRootFolder(otherGroupCid);
			// Skips the entry that refers to this group itself, so its own members are not offered
			// as a separate set.
			if (otherGroup.getId() == group.getId())
				continue;
			try {
				// Called only for its loading side effect; if the group cannot be loaded,
				// ContentException sends it to the skip below.
				otherGroup.load(); // trigger loading
				MemberGroup2 memberGroup = new MemberGroup2(otherGroup.getNameString(), otherGroup);
				for (AbstractLink link : otherGroup.getAllMembers()) {
					Container member = (Container) link.resolve();
					memberGroup.members.add(member);
				}
				result.add(memberGroup);
				// Reached only after the group and all its links resolved. A group that fails
				// partway adds nothing to candidates and is left out of the result.
				candidates.addAll(memberGroup.members);
			} catch (ContentException e) {
				// groups that cannot be loaded are skipped
			}
		}
		return result;
	}

	/**
	 * @return the group name
	 */
	public String getGroupName() {
		return groupName;
	}

	@Override
	public String getTitle() {
		return Messages.getString("InviteFriendToGroup.0");
	}

	public String getInviteTitle() {
		return Messages.getString("InviteFriendToGroup.title", groupName);
	}

	public String getInviteDescription() {
		return Messages.getString("InviteFriendToGroup.2");
	}

	@Override
	public ActionItem getHeader() {
		return new ActionItem(getInviteTitle(), getInviteDescription());
	}

	/**
	 * Each candidate becomes exactly one AccessNode, and the same instance goes into every list it
	 * belongs to. For example, a friend who is also in group G gets one node that is added to
	 * members, to the all-contacts list and to G's memberItems.
	 */
	@Override
	public void populate(List<SelectableGroup> sets, List<SelectableItem> members) {
		String allSetName = Messages.getString("UserSelectionFacade.AllContacts");
		SelectableGroup allSet = new AccessSetNode(this, allSetName);
		sets.add(allSet);

		List<SelectableItem> existing = new ArrayList<SelectableItem>();

		for (MemberGroup2 memberGroup : memberGroups) {
			String name = Messages.getString("UserSelectionFacade.MembersOf", memberGroup.name);
			memberGroup.memberSelection = new AccessSetNode(this, name, memberGroup.group);
			sets.add(memberGroup.memberSelection);
			// A new list is made on every populate, so items from an earlier call are not carried
			// over.
			memberGroup.memberItems = new ArrayList<SelectableItem>();
		}

		for (Container member : candidates) {
			AccessNode memberNode = new AccessNode(this, member);
			members.add(memberNode);
			if (groupMembers.contains(member)) {
				existing.add(memberNode);
				memberNode.leaveGroup(allSet);
			}
			for (MemberGroup2 memberGroup : memberGroups) {
				if (memberGroup.members.contains(member)) {
					memberGroup.memberItems.add(memberNode);
					memberNode.leaveGroup(memberGroup.memberSelection);
				}
			}
		}

		// Set lists are handed over only after the loop, because they are filled while the
		// candidates are walked.
		allSet.setMembers(existing);
		for (MemberGroup2 memberGroup : memberGroups) {
			memberGroup.memberSelection.setMembers(memberGroup.memberItems);
		}
	}

	@Override
	public String[] getButtons() {
		return new String[] {"", Messages.getString("InviteFriendToGroup.3")};
	}

	@Override
	public void markSelected(Container node) {
		pendingUsers.add(node);
	}

	/**
	 * An offline group first needs the user's confirmation, and declining throws
	 * TaskAbortException, though the finally block still clears pendingUsers. The latch is created
	 * with one count per pending user and passed to each add call before await.
	 */
	@Override
	public void prepare() throws InterruptedException, TaskAbortException, UserException {
		String feedback = null;
		try {
			if (group.isOffline() // TODO load all user (of every selectionpage) and than decide?
					&& !FacadeApplication.getRootApp().confirm(getListener() != null ? getListener().getControl() : null,
							Messages.getString("Group.agecheck.title"), Messages.getString("Group.agecheck.msg2")))
				throw new TaskAbortException();
			CompletionLatch2 latch = new CompletionLatch2(pendingUsers.size());
			for (Container user : pendingUsers) {
				group.addMemberWithRole(user.getId(), null, latch);
			}
			latch.await();
			// Must be built before the finally block clears pendingUsers, because
			// getFeedbackMessage reads its size and contents.
			feedback = getFeedbackMessage();
		} catch (ContentException e) {
			throw new UserException(e);
		} finally {
			pendingUsers.clear();
		}
		// Shown only after the work finishes and only when a listener exists. The parent comes
		// from the listener control's shell.
		if (feedback != null && getListener() != null)
			showMessage(getListener().getControl().getShell().getParent(), Messages.getString("UserSelectionDialog.Feedback.title",
					getGroupName()), feedback);
	}

	/**
	 * With one pending user it names that user, and with three it reports the count 3. It returns
	 * null when nothing is pending or when reading the display name throws ContentException.
	 */
	public String getFeedbackMessage() {
		try {
			if (pendingUsers.size() == 1)
				return Messages.getString("UserSelectionDialog.Feedback.msgSingular", pendingUsers.iterator().next()
						.getDisplayName(), getGroupName());
			if (pendingUsers.size() > 1)
				return Messages.getString("UserSelectionDialog.Feedback.msgPlural", pendingUsers.size(), getGroupName());
		} catch (ContentException e) {
			// ignore
		}
		return null;
	}

	/**
	 * The new node is added to the first set whose isSuperSet is true, and to no other set, then
	 * appended to members.
	 */
	@Override
	public void addItem(List<SelectableGroup> sets, List<SelectableItem> members, Container element) {
		AccessNode newNode = new AccessNode(this, element, true);

		for (SelectableGroup set : sets)
			if (set.isSuperSet()) {
				set.addMember(newNode);
				break;
			}
		members.add(newNode);
	}
}
