/*
 * Menu action that opens the add-members dialog for a stored group on the parent view's shell.
 * setup must run before use, because it stores the group that both the dialog and the enable check
 * read. The action is enabled only when that group can invite, and a ContentException during the
 * check disables it.
 */
package app.ui;

public class ShowPersonAction extends GroupActionBase {
	private Group2 target;

	public MenuAction setup(BrowserContext context,
			ViewContext cm, Group2 person) {
		super.configure(context, ActionIdentifiers.SHOW_PERSON, cm);
		this.target = person;
		assert person != null;
		return this;
	}
	@Override
	protected void performAction(FileSelection target, int digest) {
		GroupInvitePage page = new GroupInvitePage(this.target,getParentContext());
		FacadeApplication.getRootApp().showAddMembers(((ShellView)getParentContext().getView()).getControl().getShell(),page);
	}
	@Override
	protected final Group2 getGroup() {
		return this.target;
	}
	@Override
	protected boolean checkEnabled() {
		try {
			Group2 person = getGroup();
			return (person != null && person.canInvite());
		}catch (ContentException de) {
			return false;
		}
	}
	@Override
	public ImageSource getChildren() {
		return new ResourceIcon("actions/person.gif");
	}
}
