/*
 * Menu action that makes a selected root EntryNode folder non-public.
 */
package app.ui;

public class AdminSetPrivateAction extends MenuAction {

	@Override
	public MenuAction bindContext(final BrowserContext parent, final ViewContext t) {
		return super.init(parent, Messages.getString("AdminSetPrivateAction.0"), t);
	}

	@Override
	protected void performAction(final FileSelection object, final int mode)
			throws UserException {
		// Any selection other than a single EntryNode folder is ignored. Unlike checkEnabled, this
		// step does not test isRoot.
		if (object.isSingleFolder())
			if (object.getSingleItem() instanceof EntryNode)
				((EntryNode) object.getSingleItem()).makeNonPublic();
	}

	@Override
	protected boolean checkEnabled() {
		final FileSelection selection = getSelection();
		try {
			return selection.isSingleFolder()
					&& selection.getSingleItem() instanceof EntryNode
					&& ((EntryNode) selection.getSingleItem()).isRoot();
		} catch (final ContentException e) {
			return false;
		}
	}
}
