/*
 * For each selected file that is not a system file, queues a non-blocking batch transaction
 * carrying the inverse of that file's current lock state.
 */
package app.ui;

public class ToggleFamilyFlagAction extends MenuAction {

	@Override
	public MenuAction bindContext(final BrowserContext parent, final ViewContext t) {
		return super.init(parent, "Toggle family flag", t);
	}

	@Override
	protected boolean checkEnabled() {
		return !getSelection().isEmpty();
	}

	@Override
	protected void performAction(final FileSelection object, final int mode) {
		// toFileArray turns the selected items into FileItem values before each one is checked.
		for (final FileItem file : AbstractFileItem2.toFileArray(object
				.getItems())) {
			if (file.isNotSystem()) {
				// Each file is inverted on its own, so a mixed selection ends with its states
				// swapped rather than made uniform.
				new BatchTransaction((byte) 8, false, !file.isLocked(), file)
						.registerNonBlocking();
			}
		}
	}
}
