/*
 * Command that waits for the facade's element and, when the subject is an ItemLink2 with a
 * non-null link key, resolves that key in the element's session and opens the result as a folder
 * in the browser state. Content errors are shown to the user, and an interrupt ends the command
 * without opening anything.
 */
package app.ui;

class ActivateAction implements Command3 {

  final BrowserContext actionContext;

  final DetailsFacade action;

  @Override
  public String getCommandName() {
    return null;
  }

  ActivateAction(DetailsFacade action, BrowserContext actionContext) {
    this.action = action;
    this.actionContext = actionContext;
  }

  @Override
  public void execute() {
    try {
      action.getElement().waitFor(0);
      if (action.getSubject() instanceof ItemLink2) {
        if (((ItemLink2) action.getSubject()).getLinkKey() != null) {
          ElementKey userKey = ((ItemLink2) action.getSubject()).getLinkKey();
          // The same key is passed as both arguments of getEntryFor, and the result is cast to
          // StorageNode before being opened.
          StorageNode userNode = (StorageNode) action.getElement().getSession().getEntryFor(userKey, userKey);
          actionContext.getBrowserState().openFolder(userNode);
        }
      }
    } catch (ContentException e) {
      actionContext.showError(new UserException(e));
    } catch (InterruptedException e) {
      // ignore
    }
  }

}
