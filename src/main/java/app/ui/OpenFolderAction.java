/*
 * Command that opens the facade's element inside its parent item in the browser state, and does
 * nothing when there is no element.
 */
package app.ui;

class OpenFolderAction implements Command3 {

  final BrowserContext actionContext;

  final DetailsFacade action;

  @Override
  public String getCommandName() {
    return null;
  }

  OpenFolderAction(DetailsFacade action, BrowserContext actionContext) {
    this.action = action;
    this.actionContext = actionContext;
  }

  @Override
  public void execute() {
    if (action.getElement() == null)
      return;
    try {
      // The result is discarded; if this lookup throws, openItemIn is skipped and the error is
      // shown instead.
      action.getElement().getParentItem().getItemAt(0);
      actionContext.getBrowserState().openItemIn(action.getElement().getParentItem(), action.getElement());
    } catch (ContentException e) {
      actionContext.showError(new UserException(e));
    }
  }

}
