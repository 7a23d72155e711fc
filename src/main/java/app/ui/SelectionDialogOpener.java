/*
 * Runnable that shows a ChoiceDialog for a ListRequest on the control's shell, calls
 * waitForResult, then copies the model's ConflictPolicy decision into the caller's array.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;

class SelectionDialogOpener implements Runnable {
	final Control control;
	final ListRequest selection;
	/**
	 * Single-slot out-parameter: index 0 holds the decision once run completes.
	 */
	final ConflictPolicy[] answer;
	final DialogManager owner;

	SelectionDialogOpener(DialogManager dialogManager, Control control, ListRequest selection, ConflictPolicy[] answer) {
		this.owner = dialogManager;
		this.control = control;
		this.selection = selection;
		this.answer = answer;
	}

	@Override
	public void run() {
		ChoiceDialog dialog = new ChoiceDialog(owner.getShellFor(control), selection);
		dialog.open();
		dialog.waitForResult();
		answer[0] = dialog.getModel().getDecision();
	}
}
