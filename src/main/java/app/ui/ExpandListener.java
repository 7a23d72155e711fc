/*
 * Resize listener on an expandable pane. The first resize seen while the pane is expanded refits
 * the dialog shell to its content and then removes this listener. Resizes while the pane is
 * collapsed change nothing and keep the listener attached.
 */
package app.ui;

import com.lanladex.presentation.widget.ExpandablePane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ExpandListener implements Listener {

	final ExpandablePane expandablePane;
	final BackupPropertiesDialog pane;

	ExpandListener(BackupPropertiesDialog pane, ExpandablePane expandablePane) {
		this.pane = pane;
		this.expandablePane = expandablePane;
	}

	@Override
	public void handleEvent(Event event) {

		if (expandablePane.getExpanded()) {
			WidgetFactory.fitToContent(pane.getShell());
			expandablePane.removeListener(SWT.Resize, this);
		}

	}

}
