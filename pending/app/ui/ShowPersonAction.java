package app.ui;

public class ShowPersonAction extends GroupActionBase {
	private MemberGroup target;

	/**
	 * person must not be null. The assert only checks this when assertions are enabled.
	 */
	public MenuAction setup(BrowserContext context,
			ViewContext cm, MemberGroup person) {
		super.setup(context, ActionIdentifiers.SHOW_PERSON, cm);
		this.target = person;
		assert person != null;
		return this;
	}
	@Override
	protected void render(FileSelection target, int digest) {
		GroupInvitePage page = new GroupInvitePage((MemberGroup) this.target,getParentContext());
		FacadeApplication.getRootApp().asyncExecWidget(((ShellView)getParentContext().getView()).getControl().getShell(),page);
	}
	@Override
	protected final MemberGroup getGroup() {
		return (MemberGroup) this.target;
	}
	@Override
	protected boolean checkEnabled() {
		try {
			MemberGroup person = getGroup();
			return (person != null && person.canInvite());
		}catch (ItemException2 de) {
			return false;
		}
	}
	@Override
	public ImageSource getIcon() {
		return new ResourceIcon("actions/person.gif");
	}
}
