/*
 * Clear-cache button handler for FileInfoPanel. Under a wait cursor it clears the model's cache,
 * resets the size-on-disk and status labels and disables the button; a failure opens an error
 * dialog.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class ClearCacheListener extends SelectionAdapter {
    final Composite composite;
    final FileInfoPanel panel;

    ClearCacheListener(FileInfoPanel panel, Composite composite) {
        super();
        this.panel = panel;
        this.composite = composite;
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        WidgetFactory.setWaitCursor(composite.getShell());
        try {
            try {
                this.panel.model.clearCache();
                // With TYPE and SIZE rows present, slot 3 of labels holds the size-on-disk value
                // and slot 4 the status value, following FileInfoPanel's label order.
                this.panel.labels[3].setText("0 B");
                this.panel.labels[4].setText(WidgetFactory.escapeMnemonics(this.panel.model.getStatusString()));

                if (this.panel.secondaryText != null) {
                    this.panel.secondaryText.setText("");
                }

                // FileInfoPanel.refresh2 can enable it again from the model's shared-item state.
                this.panel.clearCacheButton.setEnabled(false);
            } finally {
                // The inner finally restores the cursor before the outer catch opens the error
                // dialog, so the dialog does not appear under a wait cursor.
                WidgetFactory.clearWaitCursor(composite.getShell());
            }
        } catch (UserException ex) {
            new ErrorDialog2(composite.getShell(), ex).open();
        }
    }
}
