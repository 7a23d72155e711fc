/*
 * Always-enabled menu item bound to ADD_COMPANY. When run, it shows the company dialog with a
 * CompanyDialogModel built on the parent context. Its two image hooks return bundled icon
 * resources.
 */
package app.ui;

public class CompanyMenuItem extends MenuAction {
    @Override
    public MenuAction bindContext(BrowserContext context, ViewContext view) {
        return super.init(context, ActionIdentifiers.ADD_COMPANY, view);
    }

    @Override
    protected void performAction(FileSelection selection, int flags) {
        FacadeApplication.getRootApp().showCompanyDialog(this.getShell(), new CompanyDialogModel(this.getParentContext()));
    }

    @Override
    public boolean checkEnabled() {
        return true;
    }

    @Override
    public ImageSource getChildren() {
        return new ResourceIcon("NEWSTYLE/business_10.png");
    }

    @Override
    public ImageSource getDefaultMenu() {
        return new ResourceIcon("NEWSTYLE/business_16.png");
    }
}
