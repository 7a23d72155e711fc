package app.ui;

/**
 * A group found by a group search that the user may join; joining makes the user a member of that
 * same group. As a row model it shows the group's icon, its name and whether it is public.
 */
public class GroupCandidate extends SortableTable {
    private final Group2 group;

    public GroupCandidate(Group2 group) {
        super(group == null ? null : group.getOwner());
        this.group = group;
    }

    public Group2 getGroup() throws ContentException {
        if (group == null) {
            throw new ContentException("Group not found");
        }
        return group;
    }

    public Group2 getMemberGroup() throws ContentException {
        return getGroup();
    }

    @Override
    public FolderItem2 getTableModel() {
        return getGroup();
    }

    @Override
    public Source getDataModel() {
        return getGroup();
    }

    @Override
    public boolean isEnabled() {
        return group != null;
    }

    @Override
    public Object getValueAt(int column) throws FriendLookupException {
        try {
            switch (column) {
            case 0:
                return IconFactory.getItemIcon(getGroup(), false);
            case 1:
                return getGroup().getNameString();
            case 2:
                return getGroup().isPublic() ? IconFactory.getPublicFolderIcon() : IconFactory.getPrivateFolderIcon();
            default:
                return null;
            }
        } catch (ContentException e) {
            // A temporary failure becomes FriendLookupException. A permanent one leaves the cell empty.
            if (e.isTemporary())
                throw new FriendLookupException();
            else
                return null;
        }
    }

    @Override
    public int compareValues(FriendSearchRow row, FriendSearchRow otherRow, int column) {
        if (otherRow.getModel() instanceof GroupCandidate && column == 1) {
            return compareRows(row, otherRow, column);
        }
        return 0;
    }

    @Override
    public int getRows() {
        return 3;
    }
}
