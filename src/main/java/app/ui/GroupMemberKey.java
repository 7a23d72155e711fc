package app.ui;

/**
 * Key for a member and a kind of change; the group takes no part in equality or hashing.
 */
public class GroupMemberKey {
    public ElementKey group;
    public ElementKey member;
    public ChangeType role;
    
    public GroupMemberKey(ElementKey group, ElementKey member, ChangeType role) {
        // Both must be non-null, because hashCode and equals dereference them.
        assert member!=null;
        assert role!=null;
        this.member = member;
        this.group = group;
        this.role = role;
    }
    @Override
    public int hashCode() {
        return member.hashCode() ^ role.hashCode();
    }
    @Override
    public boolean equals(Object obj) {
        // Casts without a type check, so comparing with another type throws ClassCastException,
        // and comparing with null throws NullPointerException.
        GroupMemberKey other = (GroupMemberKey) obj;
        return other.member.equals(member) && other.role == role;
    }
}
