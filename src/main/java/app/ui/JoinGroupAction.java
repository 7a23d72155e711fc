/*
 * Joins the current group, taken from an explicitly set group or else from the selection.
 * Role-aware groups are joined at once with no message; for other groups the user is prompted for
 * text that is passed to join. bindContext goes through reset, which clears the explicit group, so
 * setGroup must be called after binding to take effect.
 */
package app.ui;

public class JoinGroupAction extends GroupActionBase {
	/**
	 * While non-null, takes precedence over the selection in getGroup.
	 */
	private Group2 group;

	public JoinGroupAction reset(BrowserContext ci, ViewContext params) {
		group = null;
		return (JoinGroupAction) super.configure(ci,ActionIdentifiers.GROUP_JOIN_GROUP_HEADER_ACTION,
				params);
	}
	public void setGroup(Group2 group){
		this.group=group;
	}

	@Override
	protected void performAction(FileSelection wl, int i) throws ContentException, TaskAbortException {
		Group2 group = getGroup();
		// getGroup is not null-checked here; checkEnabled returns false when it is null.
		boolean withoutRequest = group.isRoleAware();
		String header = Messages.getString("ViewFileStatus.JoinGroup.Titel");
		String description = withoutRequest ? Messages.getString("ViewFileStatus.JoinGroupWithoutRequest", group.getNameString()) : Messages.getString("ViewFileStatus.JoinGroupWithRequest", group.getNameString());
		JoinProgressDialog acg = new JoinProgressDialog(getShell(), header, description, getParentContext());
		if (withoutRequest) {
			group.join(acg, null);
		} else {
			// The prompt starts empty, and its result is passed to join as given.
			String acs=FacadeApplication.getRootApp().promptText(getShell(),Messages.getString("GroupJoinGroupHeaderAction.1", group.getNameString()), Messages.getString("GroupJoinGroupHeaderAction.why", group.getNameString()),
			"");
			group.join(acg, acs);
		}
	}
	
	@Override
	public String getName(){
		Group2 group = getGroup();
		if(group!=null){
			// On ContentException the name falls back to the base class name.
			try{
			return Messages.getString("GroupJoinGroupHeaderAction.WithName",group.getStorageRoot().getTruncatedName());
			}catch(ContentException hss){
			}
		}
		return super.getName();
	}

	@Override
	protected boolean checkEnabled() {
		try{
			Group2 group = getGroup();
			// Enabled only for an unaffiliated group; a ContentException disables it.
			if (group != null && group.isUnaffiliated()) {
				return true;
			}
		} catch (ContentException e) {
			return false;
		}
		return false;
	}

	@Override
	protected final Group2 getGroup(){
		if(group==null)
		return super.getGroup();
		else 
			return group;
	}
	
	@Override
	public ImageSource getChildren() {
		return new ResourceIcon("NEWSTYLE/group_10.png");
	}

	@Override
	public ImageSource getDefaultMenu() {
		return new ResourceIcon("NEWSTYLE/group_16.png");
	}
	@Override
	public MenuAction bindContext(BrowserContext ci, ViewContext params) {
		return (JoinGroupAction) reset(ci,params);
	}
}
