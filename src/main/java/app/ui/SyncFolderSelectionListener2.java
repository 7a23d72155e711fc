/*
 * A selection on the sync folder landing pane runs the primary action of that pane's overview
 * pane. The event's own contents are not read.
 */
package app.ui;

import com.lanladex.presentation.browser.landing.SyncFolderLandingPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class SyncFolderSelectionListener2 extends SelectionAdapter {
	final SyncFolderLandingPane pane;

	public SyncFolderSelectionListener2(SyncFolderLandingPane pane) {
		this.pane = pane;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		SyncFolderLandingPane.getOverviewPane(pane).runPrimaryAction();
	}
}
