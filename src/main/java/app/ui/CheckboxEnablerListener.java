/*
 * Keeps a folder row's controls and its SyncFolderEntry in step with a toggle button, then asks
 * the owning export task to refresh.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;

class CheckboxEnablerListener extends SelectionAdapter {
    final Button primaryButton;
    final Button toggle;
    final Text textField;
    final Button secondaryButton;
    final SyncFolderEntry model;
    final AbstractExportTask owner;

    CheckboxEnablerListener(AbstractExportTask owner, Button primaryButton, Button toggle, Text textField, Button secondaryButton, SyncFolderEntry model) {
        this.owner = owner;
        this.primaryButton = primaryButton;
        this.toggle = toggle;
        this.textField = textField;
        this.secondaryButton = secondaryButton;
        this.model = model;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.primaryButton.setEnabled(this.toggle.getSelection());
        this.textField.setEnabled(this.toggle.getSelection());
        this.secondaryButton.setEnabled(this.toggle.getSelection());
        this.model.setSelected(this.toggle.getSelection());
        this.owner.refresh2();
    }
}
