/*
 * Copy button handler for the path row: on selection it selects the whole text of the given field,
 * then copies that selection to the clipboard.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

class CopySelectionListener extends SelectionAdapter {


    final Text text;
    final FilePropertiesDialog dialog;



    CopySelectionListener(FilePropertiesDialog dialog, Text text) {
        this.dialog = dialog;
        this.text = text;
    }


    @Override
    public void widgetSelected(SelectionEvent e) {
        this.text.selectAll();
        this.text.copy();
    }

}
