package app.ui;

/**
 * Refreshes every view of the browser context.
 */
public class RefreshAction2 extends MenuAction {

  @Override
  public MenuAction bindContext(BrowserContext context, ViewContext params) {
    return super.init(context, ActionIdentifiers.REFRESH, params);
  }

  @Override
  protected void performAction(FileSelection selection, int extend) {
    getParentContext().refreshAllViews();
  }
}
