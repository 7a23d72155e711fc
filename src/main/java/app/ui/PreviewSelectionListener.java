/*
 * Preview button handler that runs the owning dialog's openPreview on selection.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PreviewSelectionListener extends SelectionAdapter {
    

    final FilePropertiesDialog dialog;



    PreviewSelectionListener(FilePropertiesDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void widgetSelected(SelectionEvent e) {
        this.dialog.openPreview();
    }

}
