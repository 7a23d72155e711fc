package app.ui;

class ReloadAction implements Command {

  final ActionContext actionContext;

  final DetailsFacade action;

  @Override
  public String getCommandName() {
    try {
      return action.getCommandLabel();
    } catch (ItemException2 e) {
      return null;
    }
  }

  ReloadAction(DetailsFacade action, ActionContext actionContext) {
    this.action = action;
    this.actionContext = actionContext;
  }

  @Override
  public void execute() {
    if (action.getElement() instanceof FileNode2 || action.getElement() instanceof EntryNode) {
      try {
        action.getElement().loadAt(0);
        actionContext.getBrowserState().showItem(action.getElement().getViewItem());
      } catch (ItemException2 e) {
        actionContext.showError(new FeedbackException(e));
      } catch (InterruptedException e) {
        // ignore
      }
    }
  }

}
