package app.ui;

/**
 * Sorts the current view by one order; choosing the order already in use reverses it. The order
 * is kept in the window settings.
 */
public class SortTask extends MenuAction {

	private SortOrder order;

	public MenuAction createMenu(BrowserContext context, String name, ViewContext selectionSource, SortOrder order) {
		this.order = order;
		return init(context, name, selectionSource);
	}

	@Override
	protected void performAction(FileSelection selection, int arg) {
		BrowserContext context = getParentContext();
		SortOrder current = context.getViewManager().getSortOrder();
		SortOrder next = order == current ? order.toggleReverse() : order;
		context.getSettings().setScale(next.ordinal());
		context.getSession().getRepository().flushSettings();
		context.refreshAllViews();
	}
}
