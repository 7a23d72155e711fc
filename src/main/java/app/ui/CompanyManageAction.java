/*
 * Opens the company management dialog for the single selected item, or for the view's base item.
 * If the item has no role info, it must be an admin business Group2, and the page is built from
 * its business unit and the group. Otherwise the page is built from the item's admin company.
 * checkEnabled tests the same conditions that performAction's assertions expect.
 */
package app.ui;

public class CompanyManageAction extends MenuSubmenuModel {
    public CompanyManageAction() {
    }

    @Override
    public MenuAction bindContext(BrowserContext context, ViewContext view) {
        return super.configure(context, ActionIdentifiers.MANAGE_COMPANY, view);
    }

    @Override
    protected void performAction(FileSelection selection, int flags) throws ItemException, ContentException {
        AbstractFileItem2 item = selection.getSingleItemOrBase();

        Object dialog = null;
        CompanyEntity company = item.getRoleInfo();
        ManageCompanyPage model;
        // With no role info, the assertions require an admin business group. These checks run only
        // when assertions are enabled; without them, an item that is not a Group2 fails at the
        // cast.
        if (company == null) {
            assert item instanceof Group2;

            Group2 group = (Group2)item;

            assert group.isBusinessGroup() : "tried to open company management dialog for a group that is not a Brightvale Business Group";

            assert group.isAdmin();

            model = new ManageCompanyPage(this.getWorkbench(), group.getBusinessUnit(), group);
        } else {
            assert company.isAdmin();

            model = new ManageCompanyPage(this.getWorkbench(), company);
        }

        FacadeApplication.getRootApp().showDialog(this.getShell(), model);
    }

    @Override
    protected boolean checkEnabled() throws ContentException {
        // An empty selection with no base item yields null, so the action is disabled.
        AbstractFileItem2 item = this.getSelection().getSingleItemOrBase();
        if (item != null) {
            CompanyEntity company = item.getRoleInfo();
            if (company != null) {
                return (item instanceof Group2 || item instanceof CompanyEntity) && company.isAdmin();
            } else if (item instanceof Group2) {
                Group2 group = (Group2)item;
                return group.isBusinessGroup() && group.isAdmin();
            }
        }
        return false;
    }
}
