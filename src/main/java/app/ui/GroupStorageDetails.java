/*
 * Holds the data for a dialog listing an owner's groups with their members, ids, space and
 * availability. The constructor submits a GroupStorageLoader to the user session. That loader
 * calls loadGroups and then scheduleUpdate, and until then the list is empty and both counters are
 * zero. loadGroups fills one ItemInfo per group, and the index-based getters read those entries
 * back.
 */
package app.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GroupStorageDetails extends DialogBase {

	private final ActionItem header;
	private final DefaultName owner;
	/**
	 * Filled in key order by loadGroups; the getters index into it, so callers need 0 <= index <
	 * getGroupCount().
	 */
	private List<ItemInfo> groups;
	private int fileCount;
	private long totalSpace;
	private Session2 resolver;

	public GroupStorageDetails(UserSession2 userSession, AccessProvider options, DefaultName owner) {

		final ServiceClient service = userSession.getKeyRing();

		this.owner = owner;
		// Session used by loadGroups to turn group and member keys into objects.
		this.resolver = userSession.getSyncController();

		this.header = new ActionItem(Messages.getString("GroupStorageDetails.header"));

		groups = new ArrayList<ItemInfo>();
		fileCount = 0;
		totalSpace = 0;

		userSession.getUserData().submit(new GroupStorageLoader(this, service, options, owner));
	}

	/**
	 * Keys, grid rows, sizes and quotas are all read at the same index i, so each must have at
	 * least as many entries as there are keys. If a single group fails to load it is marked rather
	 * than dropped. IO, content and company failures become UserException, and
	 * SerializableException becomes an unchecked RuntimeException.
	 */
	void loadGroups(Visitor visitor, AccessProvider options, DefaultName owner) throws UserException {

		try {

			final ArrayFuture future = new ArrayFuture();
			visitor.visit(future, owner, options);
			// Waits until the visitor has filled the future; every array below is read only after
			// this.
			future.awaitResult();

			final ElementKey[] keys = future.getArray();
			final int keyCount = keys.length;

			ElementKey[][] grid = future.getElementKeyGrid();

			int[] sizes = future.getIntValues();
			GroupQuota[] quotas = future.getGroupQuotas();

			assert quotas.length >= 1;

			// The first quota supplies the overall figures, the file count and the total space,
			// shown by getFileCount and getTotalSpaceText.
			fileCount = quotas[0].getUsedTotal();
			totalSpace = quotas[0].getTotalSpace();

			Group2[] resolvedGroups = new Group2[keyCount];

			for (int i = 0; i < keyCount; ++i) {
				resolvedGroups[i] = (Group2) resolver.lookup(keys[i]);
			}

			// construct the information block
			for (int i = 0; i < keyCount; ++i) {

				final Group2 group = resolvedGroups[i];
				final ItemInfo box = new ItemInfo(this);

				// Holds the int value reported for the group; getGroupId returns it as text.
				box.size = sizes[i];
				// buildGroupNames sits outside the per-group try, so a member that cannot be
				// loaded aborts the whole load through the outer ContentException handler.
				box.name = buildGroupNames(grid, resolver, i);
				// Holds the group's own space; getGroupSizeText formats it and getTotalSizeText
				// sums it over all groups.
				box.modifiedTime = quotas[i].getIndividualSpace();

				try {
					group.load();
					box.isDirectory = true;
					box.groupName = group.getNameString();
					box.node = group.getPath();

				} catch (ContentException ie) {

					// The group stays in the list but is marked unavailable and gets no path. Its
					// label reads hidden when write access is missing and not available for any
					// other content error.
					if (ie.isNoWriteAccess()) {
						box.isDirectory = false;
						box.groupName = '(' + Messages.getString("GroupStorageDetails.hidden") + ')';
					} else {
						box.isDirectory = false;
						box.groupName = '(' + Messages.getString("GroupStorageDetails.notAvailable") + ')';

					}
				}

				groups.add(box);

				assert groups.size() == (i + 1);
			}

		} catch (IOException io) {
			throw new UserException(Messages.getString("GroupStorageDetails.loadingErrorMessage"), io);

		} catch (ContentException ex) {
			throw new UserException(Messages.getString("GroupStorageDetails.loadingErrorMessage"), ex);

		} catch (NonExistingCompanyException ex) {
			throw new UserException(Messages.getString("GroupStorageDetails.loadingErrorMessage"), ex);

		} catch (SerializableException ex) {
			throw new RuntimeException(ex);
		}
	}

	private String buildGroupNames(ElementKey[][] grid, Session2 session, int groupIndex) throws ContentException {

		final StringBuffer sb = new StringBuffer();

		// Joins member names with ", "; for example, members A and B give "A, B", and an empty row
		// gives an empty string.
		for (int i = 0; i < grid[groupIndex].length; i++) {

			final StorageNode member = (StorageNode) session.lookup(grid[groupIndex][i]);

			member.load();

			if (i > 0) {
				sb.append(", ");
			}

			sb.append(member.getNameString());
		}

		return sb.toString();
	}

	public String getOwnerName() {

		// A null owner appears as "..." in the title.
		if (owner == null) {
			return "...";
		}

		return owner.getName();
	}

	/**
	 * Adds up the per-group space values; for example, 1024 and 2048 give 3072, which is then
	 * formatted.
	 */
	public String getTotalSizeText() {

		long totalSize = 0;

		for (ItemInfo group : groups) {
			totalSize += group.modifiedTime;
		}

		return Formatter.formatSize(totalSize);
	}

	public boolean isGroupAvailable(int groupIndex) {
		return groups.get(groupIndex).isDirectory;
	}

	public String getGroupName(int groupIndex) {
		return groups.get(groupIndex).groupName;
	}

	public Path getGroupPath(int groupIndex) {
		return groups.get(groupIndex).node;
	}

	public String getGroupMembers(int groupIndex) {
		return groups.get(groupIndex).name;
	}

	public String getGroupId(int groupIndex) {
		return Integer.toString(groups.get(groupIndex).size);
	}

	public String getGroupSizeText(int index) {
		return Formatter.formatSize(groups.get(index).modifiedTime);
	}

	public int getGroupCount() {
		return groups.size();
	}

	public int getFileCount() {
		return fileCount;
	}

	public String getFileCountText() {
		return Integer.toString(fileCount);
	}

	public String getTotalSpaceText() {
		return Formatter.formatSize(totalSpace);
	}

	@Override
	public String getTitle() {
		return Messages.getString("GroupStorageDetails.title", getOwnerName());
	}

	@Override
	public ActionItem getHeader() {
		return header;
	}

	@Override
	public Footer createFooter() {

		final Footer footer = new Footer(DialogMessages.getCloseText(), null, Messages.getString("HelpKnowledgebaseAction.0"));
		footer.setLink(ButtonStyles.getKnowledgebaseUrl());
		return footer;
	}
}
