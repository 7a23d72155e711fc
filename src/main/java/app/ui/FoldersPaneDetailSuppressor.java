/*
 * Listener that clears only the SWT.FOREGROUND bit in each handled event's detail flags and leaves
 * every other bit as the event delivered it.
 */
package app.ui;

import com.lanladex.presentation.browser.panes.misc.FoldersPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class FoldersPaneDetailSuppressor implements Listener {
	private final FoldersPane pane;

	public FoldersPaneDetailSuppressor(FoldersPane pane) {
		this.pane = pane;
	}

	@Override
    public void handleEvent(Event event) {
		event.detail &= ~SWT.FOREGROUND; // disable native foreground painting
	}
}
