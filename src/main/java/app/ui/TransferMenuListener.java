/*
 * SWT menu listener that refreshes the given menu entry each time the menu is shown and does
 * nothing when it hides; it also keeps the transfer window pane it was built with.
 */
package app.ui;

import com.lanladex.presentation.dialog.transfer.download.TransferWindowPane;

import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;

/**
 * Refreshes the menu entry whenever the menu is shown.
 */
public class TransferMenuListener implements MenuListener {
	
	final TransferWindowPane pane;
	
	final BaseMenuEntry refreshTarget;

	
	public TransferMenuListener(TransferWindowPane pane, BaseMenuEntry refreshTarget) {
		this.pane = pane;
		this.refreshTarget = refreshTarget;
	}

	@Override
	public void menuHidden(MenuEvent e) {
	}

	@Override
	public void menuShown(MenuEvent e) {
		refreshTarget.refresh();
	}
	
}
