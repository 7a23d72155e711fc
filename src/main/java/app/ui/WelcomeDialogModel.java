/*
 * Supplies the welcome dialog's header, shell title and two-button footer, with texts looked up in
 * the current locale. The header and footer are single instances returned on every call.
 */
package app.ui;

class WelcomeDialogModel extends DialogBase {
    private final ActionItem header = new ActionItem(Messages.getString("Welcome.Title"), "", new ResourceIcon("lanladex_by_lacie_logo.png"));
    private final Footer buttons = new Footer(Messages.getString("WelcomeDialog.create"), Messages.getString("WelcomeDialog.loginExisting"));
    
    @Override
    public ActionItem getHeader() {
        return header;
    }

    @Override
    public String getTitle() {
        return Messages.getString("WelcomeDialog.shellTitle");
    }

	@Override
	public Footer createFooter() {
		return buttons;
	}

}
