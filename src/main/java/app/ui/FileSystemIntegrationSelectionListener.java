/*
 * Copies the checked state of the selected button into the file system integration pane's toggle.
 * Any Throwable raised by that is logged through the pane's logger instead of reaching SWT.
 */
package app.ui;

import com.lanladex.presentation.dialog.preferences.general.FsiPropertiesPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

public class FileSystemIntegrationSelectionListener extends SelectionAdapter {
	final FsiPropertiesPane pane;

	public FileSystemIntegrationSelectionListener(FsiPropertiesPane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent theEvent) {
		try {
			// The event source must be a Button for this cast to succeed.
			FsiPropertiesPane.getToggle(this.pane).setValue(((Button) theEvent.widget).getSelection());
		} catch (Throwable t) {
			FsiPropertiesPane.getLogger().error("Set fileSystemIntegration value error", t);
		}
	}
}
