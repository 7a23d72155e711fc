/*
 * Command whose name is the facade's location label, or null when that label cannot be read. For
 * FileNode2 or EntryNode elements it waits for the element and then shows it in the browser state;
 * any other element is ignored.
 */
package app.ui;

class ReloadAction implements Command3 {

  final BrowserContext actionContext;

  final DetailsFacade action;

  @Override
  public String getCommandName() {
    try {
      return action.getLocationLabel();
    } catch (ContentException e) {
      return null;
    }
  }

  ReloadAction(DetailsFacade action, BrowserContext actionContext) {
    this.action = action;
    this.actionContext = actionContext;
  }

  @Override
  public void execute() {
    if (action.getElement() instanceof FileNode2 || action.getElement() instanceof EntryNode) {
      try {
        // An interrupt during the wait skips showItem without any message; a ContentException is
        // shown to the user.
        action.getElement().waitFor(0);
        actionContext.getBrowserState().showItem(action.getElement());
      } catch (ContentException e) {
        actionContext.showError(new UserException(e));
      } catch (InterruptedException e) {
        // ignore
      }
    }
  }

}
