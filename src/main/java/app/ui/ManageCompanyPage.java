/*
 * Backs a page showing one company's storage quota, member users and groups. The constructors and
 * reload set loading and submit a LoadTask built on this page to the shared executor. fetch does
 * the loading: it gets group keys from the company or from collectMembers, reads each group's
 * member keys and admin names, loads each distinct user once, then replaces members and groups and
 * points the listeners at the quota details. Most getters return "..." or 0 while loading is true.
 * Other methods start group deletes, member additions and removals on other tasks.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Image;

/**
 * Page for one company, backed either by a CompanyEntity (company set, companyInfo null) or by a
 * DefaultName plus one of its groups (company null). Most getters return "..." or 0 while loading
 * is true.
 */
public class ManageCompanyPage extends DialogBase implements FacadeSource {

	/**
	 * Set only by the constructors, 0 by default, and handed back unchanged by getMode.
	 */
	private final int mode;
	final UserSession2 context;
	final CompanyEntity company;
	final DefaultName companyInfo;
	/**
	 * Not final: in info mode this is the group used to fetch company data, and reassignGroup may
	 * swap it for another readable group before a delete.
	 */
	Group2 group;
	private final DefaultSubscriptionModel listeners;
	/**
	 * Quota state of the group or company; it stays null until fetch sets it, which is why the
	 * space and code getters check it.
	 */
	private QuotaGroup details;
	/**
	 * Starts as an empty immutable list and is replaced whole at the end of fetch rather than
	 * filled in place.
	 */
	List<GroupEntry> groups;
	private List<StorageNode> members;
	boolean loading;
	Exception error;
	LoadTask task;
	/**
	 * Reported by getState; startOperation and setCallback set it to RUNNING.
	 */
	TaskState loadState;
	String statusText;

	public ManageCompanyPage(final UserSession2 context, final CompanyEntity root) {
		this(context, root, 0);
	}

	public ManageCompanyPage(final UserSession2 context, final CompanyEntity root, final int mode) {

		// Company form: company set, and companyInfo and group left null; the methods below branch
		// on company == null to tell the two forms apart.
		this.companyInfo = null;
		this.company = root;
		this.context = context;

		this.groups = Collections.emptyList();
		this.members = Collections.emptyList();

		this.listeners = new DefaultSubscriptionModel();
		this.loading = true;
		this.error = null;
		this.loadState = TaskState.NONE;
		this.statusText = null;
		this.task = null;

		this.mode = mode;

		// reload comes last, after every field it and the task may read has been set.
		reload();
	}

	public ManageCompanyPage(final UserSession2 context, final DefaultName companyInfo, final Group2 group) {
		this(context, companyInfo, group, 0);
	}

	public ManageCompanyPage(final UserSession2 context, final DefaultName companyInfo, final Group2 group, final int mode) {

		// Info form: company is null, so every company-only branch is skipped and group drives
		// fetch.
		this.company = null;
		this.context = context;
		this.companyInfo = companyInfo;
		this.group = group;

		this.groups = Collections.emptyList();
		this.members = Collections.emptyList();

		this.listeners = new DefaultSubscriptionModel();
		this.loading = true;
		this.error = null;
		this.loadState = TaskState.NONE;
		this.statusText = null;
		this.task = null;

		this.mode = mode;

		reload();
	}

	public int getMode() {
		return mode;
	}

	public void reload() {

		// Clears the last error and replaces task with a new LoadTask; this method does not cancel
		// an earlier task, it only drops it from the field.
		this.loading = true;
		this.error = null;

		task = new LoadTask(this);
		TaskExecutor.SHARED.submit(task);
	}

///////////////////////////////////////////////////////////////////////////////

	final synchronized void fetch() throws FailureMessage, ContentException, ConnectionException {

		// details is set early, but members and groups are replaced only after every lookup
		// succeeds, so an exception thrown from here keeps the old lists.
		final ElementKey[] ids;

		if (company == null) {
			// Info mode needs the group: its folder session is refreshed and its state read as a
			// GroupQuota.
			assert (group != null);
			group.load();

			final ManagedSession session = group.getFolderQuota();
			session.refreshState();
			details = (GroupQuota) session.getState();

			final ElementKeyArrayFuture collector = new ElementKeyArrayFuture();
			collectMembers(collector, companyInfo, group);
			ids = collector.getElementKeys();
		}
		else {
			company.load();

			final ManagedSession session = company.getFolderQuota();
			session.refreshState();
			// A company's quota is read from its own folder session and cast to IndividualQuota.
			details = (IndividualQuota) session.getState();

			ids = company.getMemberIds();
		}

		final List<GroupEntry> groups = new ArrayList<GroupEntry>();
		// A set, so a user who is in several groups, or in a group and also the company, is loaded
		// and counted once.
		final Set<ElementKey> MemberIdSet = new HashSet<ElementKey>();

		for (int i = 0; i < ids.length; i++) {

			final GroupEntry entry = new GroupEntry(this);
			final ElementKey id = ids[i];

			// Each key is looked up and cast to Group2, so every key here must name a group.
			entry.group = (Group2) context.getSyncController().lookup(id);

			boolean deleted = false;

			try {
				entry.group.awaitLoaded(3000);	// wait for member list
				entry.memberIds = new HashSet<ElementKey>();

				for (final AbstractLink member : entry.group.getAllMembers()) {
					entry.memberIds.add(member.getElementId());
				}

				entry.memberNames = joinNames(entry.group.getAdminsFiltered(true));
			}
			catch (final ContentException e) {
				if (e.isDeleted())
					deleted = true;
			}

			if (!deleted) {
				if (entry.memberIds != null) {
					MemberIdSet.addAll(entry.memberIds);
				}
				groups.add(entry);
			}
		}

		// A company's own member links are merged in too, so users in no group are still listed.
		if (company != null) {
			for (final AbstractLink member : company.getMembers()) {
				MemberIdSet.add(member.getElementId());
			}
		}

		final List<StorageNode> users = new ArrayList<StorageNode>();

		// The HashSet's iteration order fixes the member indices used by every index-based getter;
		// no sorting is applied.
		for (final ElementKey id : MemberIdSet) {

			final StorageNode user = (StorageNode) context.getSyncController().lookup(id);
			user.awaitLoaded(3000);	// wait for data
			users.add(user);
		}

		this.members = users;
		this.groups = groups;

		// Listeners are pointed at the fresh quota details only after members and groups are in
		// place.
		listeners.setSource(details);
	}

	/**
	 * Reports the member groups of the named company: those its company element lists when the
	 * group is attached to that company, else the group alone.
	 */
	private static void collectMembers(final GroupsListener collector, final DefaultName company, final Group2 group) {
		// The company element is used only when its root equals the named company; otherwise a
		// one-element array with the group's own key is reported.
		final CompanyEntity entity = group.getRoleInfo();
		if (entity != null && company.equals(entity.getRoot())) {
			collector.onGroupsChanged(entity.getMemberIds());
		} else {
			collector.onGroupsChanged(new ElementKey[] { group.getId() });
		}
	}

	private static String joinNames(final Collection<AbstractLink> list) {

		// Builds a comma-separated list, e.g. three admins give "A, B, C"; an unreadable name
		// becomes the not-available message in its place instead of failing the whole list.
		final StringBuffer buffer = new StringBuffer();

		for (final AbstractLink admin : list) {

			if (buffer.length() > 0) {
				buffer.append(", ");
			}

			final StorageNode account = (StorageNode) admin.resolve();

			try {
				buffer.append(account.getNameString());
			}
			catch (final ContentException e) {
				buffer.append(Messages.getString("ManageCompanyFacade.notAvaliable"));
			}
		}

		return buffer.toString();
	}

///////////////////////////////////////////////////////////////////////////////

	public boolean hasCompany() {
		return (company != null);
	}

	public boolean isCompanyBacked() {
		return hasCompany();
	}

	public DefaultName getCompanyInfo() {
		if (company == null) {
			return companyInfo;
		}

		// The company is awaited before its root is read; the info form returns the stored name
		// without waiting.
		company.awaitLoaded(3000);
		return company.getRoot();
	}

	public String getCompanyName() {

		if (company == null) {
			return companyInfo.getName();
		}

		return company.getCompany().getLabel();
	}

	public String getMemberNames() {
		// Meant for company pages only; any read failure in the names shows "...".
		assert (company != null);

		try {
			return joinNames(company.getMembers());
		}
		catch (final ContentException e) {
			return "...";
		}
	}

	public Image getIcon() {
		return null;
	}

///////////////////////////////////////////////////////////////////////////////

	public String getUsedSpaceText() {

		// Needs both a finished load and quota details, since a failed fetch may leave details
		// null.
		if (loading || (details == null))
			return "...";

		return Formatter.formatSize(details.getUsedSpace());
	}

	public String getTotalSpaceText() {

		if (loading || (details == null))
			return "...";

		return Formatter.formatSize(details.getTotalSpace());
	}

	public int getMemberCount() {
		if (loading)
			return 0;

		return members.size();
	}

	public int getGroupCount() {
		if (loading)
			return 0;

		return groups.size();
	}

	public int getMemberQuota() {
		if (loading || (details == null))
			return 0;

		return details.getUsedTotal();
	}

	public String getMemberQuotaText() {

		if (loading)
			return "...";

		return Integer.toString(getMemberQuota());
	}

	public int getMemberLimit() {
		return getMemberQuota();
	}

	public String getMemberLimitText() {

		if (loading)
			return "...";

		return Integer.toString(getMemberLimit());
	}

	/**
	 * Index counts into members in fetch's order; an index out of range throws
	 * IndexOutOfBoundsException.
	 */
	public StorageNode getMember(final int index) {
		if (loading)
			return null;

		return members.get(index);
	}

	private ElementKey getMemberId(final int index) {
		if (loading)
			return null;

		return getMember(index).getId();
	}

	public String getMemberDisplayName(final int index) {
		if (loading)
			return "...";

		try {
			return getMember(index).getDisplayName();
		}
		catch (final ContentException e) {
			return "...";
		}
	}

	public String getMemberName(final int index) {
		if (loading)
			return "...";

		return getMember(index).getLabel();
	}

	public String getMemberGroups(final int index) {

		if (loading)
			return "...";

		// With no groups at all the no-group message shows, while a member who is in none of
		// several groups gets an empty string.
		if (groups.isEmpty())
			return Messages.getString("ManageCompanyFacade.noGroup");

		final StringBuffer buffer = new StringBuffer();
		final ElementKey memberId = getMember(index).getId();

		for (final GroupEntry entry : groups) {

			// Entries whose member keys failed to load are skipped.
			if ((entry.memberIds != null) && entry.memberIds.contains(memberId)) {

				if (buffer.length() > 0)
					buffer.append(", ");

				buffer.append(entry.group.getLabel());
			}
		}

		return buffer.toString();
	}

	public String getMemberGroupCount(final int index) {

		if (loading)
			return "...";

		// Same matching rule as getMemberGroups, e.g. a member in two of three groups gives "2".
		if (groups.isEmpty())
			return String.valueOf(0);

		final ElementKey memberId = getMember(index).getId();
		int count = 0;

		for (final GroupEntry entry : groups) {

			if ((entry.memberIds != null) && entry.memberIds.contains(memberId)) {
				count++;
			}
		}

		return String.valueOf(count);
	}

	/**
	 * True for a company admin; in info mode no member is shown as admin.
	 */
	public boolean isAdmin(final int index) {
		if (loading || (company == null))
			return false;

		return company.isAdmin(getMemberId(index));
	}

	public boolean canRemoveMember(final int index) {
		if (loading)
			return false;

		return canRemove(getMemberId(index));
	}

	public boolean isLocked(final ElementKey memberId) {

		// Info pages lock nobody; on company pages a read failure counts as locked, whereas
		// canRemove treats a failure as not removable.
		if (company == null)
			return false;

		try {
			return company.isSoleMember(memberId);
		}
		catch (final ContentException e) {
			return true;
		}
	}

	public boolean canRemove(final ElementKey memberId) {

		if (company == null)
			return false;

		try {
			return company.getCompany().isMember(memberId);
		}
		catch (final ContentException e) {
			return false;
		}
	}

///////////////////////////////////////////////////////////////////////////////

	public String getGroupName(final int index) {

		// No loading check: this reads the current groups list; a no-write-access failure shows
		// the not-accessible message and any other failure shows "...".
		try {
			return groups.get(index).group.getNameString();
		}
		catch (final ContentException e) {
			if (e.isNoWriteAccess())
				return Messages.getString("ManageCompanyFacade.notAccessible");

			return "...";
		}
	}

	public String getGroupMemberNames(final int index) {

		if (loading)
			return "...";

		// memberNames stays null when the admin names could not be read in fetch.
		final String admins = groups.get(index).memberNames;
		return admins == null ? "..." : admins;
	}

	public String getGroupDescription(final int index) {

		if (loading)
			return "...";

		try {
			return groups.get(index).group.getMemberCountText();
		}
		catch (final ContentException e) {
			return "...";
		}
	}

	public String getGroupQuotaText(final int index) {

		try {
			// Reads the group's folder quota without refreshing it and casts the state to
			// GroupQuota.
			final GroupQuota details = (GroupQuota) groups.get(index).group.getFolderQuota().getState();
			return Formatter.formatSize(details.getIndividualSpace());
		}
		catch (final ContentException e) {
			return "...";
		}
	}

	public Group2 getGroup(final int index) {
		return groups.get(index).group;
	}

	/**
	 * In info mode the group whose signature fetches the company data is the current one; it is
	 * neither deleted nor managed from the list. A company page has no current group.
	 */
	public boolean isCurrent(final int index) {
		// Compared by reference, not by key, against the group this page was built with or later
		// switched to.
		return (company == null) && (groups.get(index).group == group);
	}

	/**
	 * A company page may delete every group; in info mode another group must stay to fetch with.
	 */
	public boolean canDeleteAnyGroup() {
		return company != null;
	}

	/**
	 * The request for a new group of this company.
	 */
	public ImportRequest getNewGroupRequest() {
		return company != null ? new ImportRequest(context, company) : new ImportRequest(context, group);
	}

	public boolean isGroupAccessible(final int index) {

		try {
			// getGroupInfo is called only for its exception; if it returns, the group counts as
			// accessible.
			groups.get(index).group.getGroupInfo();	// check access
			return true;
		}
		catch (final ContentException e) {
			return false;
		}
	}

	public Path getGroupStatus(final int index) {

		try {
			return groups.get(index).group.getPath();
		}
		catch (final ContentException e) {
			return null;
		}
	}

///////////////////////////////////////////////////////////////////////////////

	public boolean isLoading() {
		return loading;
	}

	public Exception getError() {

		return error;
	}

	@Override
	public String getTitle() {
		return Messages.getString("ManageCompany.title");
	}

	@Override
	public ActionItem getHeader() {

		final String name = getCompanyName();
		return new ActionItem(Messages.getString("ManageCompany.header", name), Messages.getString("ManageCompany.sub", name));
	}

	@Override
	public Footer createFooter() {

		final Footer result = new Footer(DialogMessages.getCloseText(), null, Messages.getString("HelpKnowledgebaseAction.0"));

		result.setLink(ButtonStyles.manualsUrl(Messages.getCurrentLocale()));

		return result;
	}

///////////////////////////////////////////////////////////////////////////////

	private ActivationCode findActiveCode() {

		// Prefers the plan code; otherwise the first starter purchase that is valid, wrapped as a
		// code; null when details or purchases are missing or none qualify.
		if (details == null)
			return null;

		final ActivationCode planCode = details.getPlanCode();

		if (planCode != null)
			return planCode;

		final List<Purchase> purchases = details.getPurchaseList();

		if (purchases == null)
			return null;

		for (final Purchase purchase : purchases) {

			if (!purchase.isStarter())
				continue;

			if (purchase.isValid())
				return new ActivationCode(purchase.getCode());
		}

		return null;
	}

	public String getActiveCodeText() {

		if (loading || (details == null))
			return "...";

		final ActivationCode planCode = details.getPlanCode();
		// Shows only the plan code, not the starter purchases that findActiveCode also accepts;
		// empty when there is none.
		return planCode == null ? "" : planCode.toDisplayString();
	}

	public boolean isFull() {
		// True with no groups; otherwise members are compared with groups times quota, e.g. 2
		// groups with quota 5 are full at exactly 10 members.
		return (getGroupCount() == 0) || (getMemberCount() == getGroupCount() * getMemberQuota());
	}

	public boolean canAddGroup() {

		// Info pages also need an active code; both forms compare the group count with
		// getMemberLimit, and while loading both are 0, so no group can be added.
		if (company == null) {
			return ((findActiveCode() != null) && (getGroupCount() < getMemberLimit()));
		}

		return (getGroupCount() < getMemberLimit());
	}

	public void reassignGroup(final Group2 group, final MembersListener listener) {

		try {
			if (company == null) {

				// In info mode, before a delete, the first other group whose info can be read
				// becomes the fetch group; if none qualifies, group stays unchanged.
				for (final GroupEntry entry : groups) {

					if (entry.group.getId().equals(group.getId()))
						continue;

					try {
						entry.group.getGroupInfo();	// check access
						this.group = entry.group;
						break;
					}
					catch (final ContentException e) {
						continue;
					}
				}

				assert (!this.group.getSignature().getEffectiveSigner().equals(group.getId())) :
					"group is deleted whose signature is used to fetch company data";
			}

			// A ContentException from the signature check or the delete reaches the listener
			// wrapped in UserException; access-check failures above only skip a candidate.
			group.deleteGroup(listener);
		}
		catch (final ContentException e) {
			listener.onError(new UserException(e));
		}
	}

/////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public QuotaGroup getOwner() {

		// Null while loading, and also null after a load that never set details.
		if (loading)
			return null;

		return details;
	}

	@Override
	public List<Purchase> getMembers() {

		if (loading || (details == null))
			return Collections.emptyList();

		return details.getPurchaseList();
	}

/////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public String getName() {

		return Messages.getString("ManageCompanyFacade.memberQuota", getMemberQuotaText());
	}

	@Override
	public GroupStorageDetails getSettings() {

		// Always throws, so callers must not ask this page for settings.
		throw new RuntimeException("not supported");
	}

///////////////////////////////////////////////////////////////////////////////

	@Override
	public TaskState getState() {
		return loadState;
	}

	@Override
	public void setCallback(final ActivationCode code) {

		// Must not run while a load is active; it marks the page loading and running, clears the
		// status and submits a ChangeTask carrying the code through the user data object.
		assert (!loading);

		loading = true;
		loadState = TaskState.RUNNING;
		statusText = null;

		context.getUserData().submit(new ChangeTask(this, code));
	}

///////////////////////////////////////////////////////////////////////////////

	/**
	 * Marks the page busy with a change of its groups.
	 */
	public void startOperation() {
		// Unlike setCallback, this leaves loading alone, so the getters keep showing loaded data.
		loadState = TaskState.RUNNING;
		statusText = null;
	}

	public LoadTask getTask() {
		return task;
	}

	public void clearTask() {
		task = null;
	}

///////////////////////////////////////////////////////////////////////////////

	public CompanyEntity getCompany() {

		return company;
	}

	public CompanyViewModel openCompany() throws ContentException, UserException {

		if (company == null) {
			return new CompanyViewModel(context, group);
		}
		else {
			return new CompanyViewModel(context, company);
		}
	}

	public CompanySummaryFacade createSummary() {
		// getCompanyInfo may wait for the company to load before the summary is built.
		return new CompanySummaryFacade(context, getCompanyInfo());
	}

	public List<Group2> getGroupList() {

		// A new list on each call, in fetch order, so callers may change it without touching
		// groups.
		final List<Group2> groupList = new ArrayList<Group2>();

		for (final GroupEntry entry : groups) {
			groupList.add(entry.group);
		}

		return groupList;
	}

	public void addMemberToGroup(final StorageNode member, final Group2 group, final MembersListener callback)
		throws ContentException {

		// Each member is added with an empty role string.
		group.addMemberWithRole(member.getId(), "", callback);
	}

	public void addMemberToGroups(final StorageNode member, final Set<Group2> selected, final MembersListener callback)
		throws ContentException {

		// The same callback goes to every call; a ContentException stops the loop, so earlier
		// groups have already been requested.
		for (final Group2 group : selected) {
			addMemberToGroup(member, group, callback);
		}
	}

	public void addMembersToGroups(final Set<StorageNode> selected, final Set<Group2> list, final MembersListener callback)
		throws ContentException {

		for (final StorageNode user : selected) {
			addMemberToGroups(user, list, callback);
		}
	}

	public boolean isAddable(final StorageNode member) {

		// Inactive users are never addable; on info pages any active user is, on company pages
		// only non-members, and any read failure means not addable.
		try {
			if (member.isInactive())
				return false;

			if (company == null)
				return true;

			return !company.getCompany().isMember(member.getId());
		}
		catch (final ContentException e) {
			return false;
		}
	}

	private AbstractLink findMember(final ElementKey userId, final Group2 group) throws ContentException {

		// Refreshes first so the search sees the group's current member links; null when the user
		// is absent.
		group.refresh();

		for (final AbstractLink member : group.getAllMembers()) {

			if (member.getElementId().equals(userId))
				return member;
		}

		return null;
	}

	private void addMemberToGroupAsync(final StorageNode user, final Group2 group, final MembersListener callback) {

		try {
			if (!group.hasMember(user.getId())) {
				callback.onError(null);
				return;
			}

			final AbstractLink member = findMember(user.getId(), group);

			if (member == null) {
				callback.onError(new UserException("cannot find member item for " + user.getId()));
				return;
			}

			// The fetch runs on the user's session timers, not on the caller's thread.
			user.getSyncController().getSession().getTimers().submit(new MemberFetchTask(this, group, member, callback));
		}
		catch (final ContentException e) {
			callback.onError(new UserException(e));
		}
	}

	public void addMemberToAllGroups(final StorageNode user, final MembersListener callback) {

		// Iterates over a snapshot from getGroupList, so a reload during the loop does not change
		// which groups are visited.
		for (final Group2 group : getGroupList()) {
			addMemberToGroupAsync(user, group, callback);
		}
	}

	private GroupEntry findLargestGroup() {

		if (loading)
			return null;

		GroupEntry result = null;

		for (final GroupEntry group : groups) {

			// Skips entries without member keys, and equal sizes keep the earlier entry, e.g.
			// sizes 3, 5, 5 pick the first 5.
			if ((group.memberIds == null) || ((result != null) && (group.memberIds.size() <= result.memberIds.size()))) {
				continue;
			}

			result = group;
		}

		return result;
	}

	public int getLargestGroupMemberCount() {

		final GroupEntry group = findLargestGroup();

		// 0 while loading, with no groups, or when no group's members could be read.
		if (group == null)
			return 0;

		return group.memberIds.size();
	}

	public String getLargestGroupName() {

		final GroupEntry group = findLargestGroup();

		if (group == null)
			return "...";

		return group.group.getLabel();
	}

	public AddMemberModel createAddMemberModel() {
		return new AddMemberModel(context, getCompanyInfo());
	}

	/**
	 * Expels the member from every group that lists it, on the shared worker pool. The listener
	 * gets null when done, or the first error.
	 */
	public void removeMember(final StorageNode member, final MembersListener listener) {
		TaskExecutor.SHARED.submit(() -> {
			try {
				for (final Group2 group : getGroupList()) {
					// findMember refreshes each group, which is why the whole loop runs on the
					// shared pool rather than the caller's thread; groups without the member are
					// skipped.
					final AbstractLink link = findMember(member.getId(), group);
					if (link != null) {
						// The per-group removal gets no listener; only the overall result is
						// reported.
						group.removeMember(link, null);
					}
				}
				listener.onError(null);
			}
			catch (final ContentException e) {
				listener.onError(new UserException(e));
			}
			catch (final UserException e) {
				listener.onError(e);
			}
			catch (final InterruptedException e) {
				// The interrupt flag is restored, and the listener gets no call in this case.
				Thread.currentThread().interrupt();
			}
		});
	}

	public UserSession2 getContext() {
		return context;
	}

	public CompanyInviteeSelection createMemberPicker(final BrowserContext actions) {

		// A company page picks from its company; an info page picks from the company name, which
		// needs no load.
		if (hasCompany()) {
			return new CompanyInviteeSelection(context.getUserContext(), getCompany(), actions);
		}

		return new CompanyInviteeSelection(context.getUserContext(), getCompanyInfo(), actions);
	}

	public MembersFacade createMembersFacade() {

		// The info form passes the current group list, which is empty until fetch has run.
		if (hasCompany()) {
			return new MembersFacade(getCompany());
		}

		return new MembersFacade(getCompanyInfo(), getGroupList());
	}
}
