/*
 * Keeps a label's visibility and an entry's overwrite flag in step with a button.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;

class ToggleLabelListener extends SelectionAdapter {
    final Label label;
    final Button button;
    final SyncFolderEntry model;
    final AbstractExportTask owner;

    ToggleLabelListener(AbstractExportTask owner, Label label, Button button, SyncFolderEntry model) {
        this.owner = owner;
        this.label = label;
        this.button = button;
        this.model = model;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // The label is shown only while the button is unselected, and the model's overwrite flag
        // follows the button's selection.
        owner.setControlVisible(this.label, !this.button.getSelection());
        this.model.setOverwrite(this.button.getSelection());
    }
}
