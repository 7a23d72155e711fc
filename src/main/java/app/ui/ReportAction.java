/*
 * Menu action bound through init to the label from the "ReportActionFacade.0" message key.
 */
package app.ui;

public class ReportAction extends MenuAction {

    @Override
    public MenuAction bindContext(BrowserContext context, ViewContext viewContext) {
        return super.init(context, Messages.getString("ReportActionFacade.0"), viewContext);
    }

    @Override
    protected void performAction(FileSelection selection, int mouseButton) {
    }
}
