package app.ui;

/**
 * Renames one file of the fragment files window; the selection is that file alone.
 */
class RenameFileTask extends RenameAction {

	final ErrorDetail window;
	final PreviewNode node;

	RenameFileTask(ErrorDetail window, PreviewNode node) {
		this.window = window;
		this.node = node;
	}

	@Override
	public MenuAction bindContext(BrowserContext parent, ViewContext selSource) {
		if (selSource == null) {
			selSource = new LocationHolder(window, new FileSelection(null, true, node));
		}
		return super.bindContext(parent, selSource);
	}
}
