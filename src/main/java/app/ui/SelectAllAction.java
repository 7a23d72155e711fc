/*
 * Select All: a focused Text or StyledText takes the selection when there is one; otherwise the
 * view manager selects all items.
 */
package app.ui;

public class SelectAllAction extends MenuAction {

	@Override
	public MenuAction bindContext(BrowserContext context, ViewContext viewContext) {
		return super.init(context, ActionIdentifiers.SELECT_ALL, viewContext);
	}

	@Override
	protected void performAction(FileSelection selection, int mods) {
		if (!FocusedTextActions.selectAllFocused(getDisplay()))
			getParentContext().getViewManager().selectAll();
	}
}
