/*
 * On any selection, calls goUp on the navigation of the toolbar it was created with.
 */
package app.ui;

import com.lanladex.presentation.browser.bars.LanladexToolBar;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class ToolBarSelectionAdapter extends SelectionAdapter {
	final LanladexToolBar toolBar;

	public ToolBarSelectionAdapter(LanladexToolBar toolBar) {
		this.toolBar = toolBar;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		LanladexToolBar.getNavigation(toolBar).goUp();
	}
}
