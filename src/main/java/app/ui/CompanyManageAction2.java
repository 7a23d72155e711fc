package app.ui;

import org.eclipse.swt.widgets.Shell;

/**
 * What a company view offers about its company: the company's name and space, whether the user
 * administers it, and the company management dialog.
 */
public class CompanyManageAction2 extends GroupAction {

	private final UserSession2 session;
	private final CompanyEntity company;

	public CompanyManageAction2(UserSession2 session, CompanyEntity company) {
		this.session = session;
		this.company = company;
	}

	@Override
	public String getLabel() {
		return company.getNameSafely();
	}

	@Override
	public SelectableNode getSpaceInfo() throws ContentException {
		return company.getFolderQuota().getState();
	}

	@Override
	public boolean isAdmin() {
		return company.isAdmin();
	}

	@Override
	public void open(Shell shell) {
		FacadeApplication.getRootApp().showDialog(shell, new ManageCompanyPage(session, company));
	}
}
