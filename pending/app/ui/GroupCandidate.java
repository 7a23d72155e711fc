package app.ui;

/**
 * A group found by a group search that the user may join; joining makes the user a member of that
 * same group.
 */
public class GroupCandidate {
    private final Group2 group;

    public GroupCandidate(Group2 group) {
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
}
