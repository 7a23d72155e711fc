/*
 * Menu action that changes the group role of the first selected file's entry to this action's
 * role, and is labelled with the role's name. It shows as checked when the attribute's target
 * reference equals the role's entry. It is enabled only while the group has no role change pending
 * for the key and the key is not a company admin.
 */
package app.ui;

class ChildItemAction extends MenuAction {
	final MemberListQuery query;
	final Group2 group;
	final Role member;
	final TypedAttribute attribute;
	final ElementKey key;
    
	ChildItemAction(MemberListQuery query, Group2 group, Role member,
			TypedAttribute attribute, ElementKey key) {
		super();
		this.query = query;
		this.group = group;
		this.member = member;
		this.attribute = attribute;
		this.key = key;
	}

	@Override
    protected void performAction(FileSelection target, int modifiers)
    throws ContentException, UserException {
    	
        // This local shadows the role field, so the role is reached as this.member below; only the
        // first selected file is used.
        FileView<?> member = target.getFiles()[0];

        AbstractLink node = member.getFileEntry();
        
    	group.changeMemberRole(node, this.member);
    }

    @Override
    public String getName() {
        return member.getName();
    }

	/**
	 * Shown as checked when the attribute already points to this member; a failure counts as
	 * unchecked.
	 */
	@Override
	public boolean isToggle() {
		try {
			return attribute.getTargetRef().equals(member.getEntry());
		} catch (ContentException e) {
			return false;
		}
	}
	
	@Override
	protected boolean checkEnabled() {
		return !group.isRoleChangePending(key) && !group.isCompanyAdmin(key);
	}
}
