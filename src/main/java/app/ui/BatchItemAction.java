/*
 * Menu action bound to BATCH_ITEM. It is enabled when a selected file has a thumbnail, and running
 * it asks every file in the passed selection to reload its content.
 */
package app.ui;

public class BatchItemAction extends MenuSubmenuModel {

	@Override
	public MenuAction bindContext(BrowserContext context, ViewContext viewContext) {
		return super.configure(context, ActionIdentifiers.BATCH_ITEM, viewContext);
	}

	@Override
	protected boolean checkEnabled() {
		FileView[] selection = getSelection().getFiles();

		// An empty selection never enters the loop, so the action stays disabled.
		for (FileView file: selection) {
			if (file.hasThumbnail())
				return true;
		}

		return false;
	}

	@Override
	public void performAction(FileSelection selection, int mods) {
		FileView[] current = selection.getFiles();

		for (FileView file: current)
			file.reloadContent();
	}
}
