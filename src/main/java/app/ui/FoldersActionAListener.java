/*
 * Runs the menu action when the attached widget is selected, checking isEnabled first so that a
 * disabled action is never executed from this widget.
 */
package app.ui;

import com.lanladex.presentation.browser.panes.misc.FoldersPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class FoldersActionAListener extends SelectionAdapter {

	final MenuAction action;
	final FoldersPane foldersPane;

	public FoldersActionAListener(FoldersPane foldersPane, MenuAction action) {
		this.foldersPane = foldersPane;
		this.action = action;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (action.isEnabled()) {
			this.action.execute();			
		}
	}

}
