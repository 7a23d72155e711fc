/*
 * Executes the menu action each time the attached widget is selected; no isEnabled check is made
 * here, so the action runs whatever its enabled state.
 */
package app.ui;

import com.lanladex.presentation.browser.panes.misc.FoldersPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class FoldersActionEListener extends SelectionAdapter {

	final MenuAction action;
	final FoldersPane foldersPane;

	public FoldersActionEListener(FoldersPane foldersPane, MenuAction action) {
		this.foldersPane = foldersPane;
		this.action = action;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.action.execute();
	}

}
