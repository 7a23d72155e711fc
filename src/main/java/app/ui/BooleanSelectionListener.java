package app.ui;

import java.util.ArrayList;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class BooleanSelectionListener extends SelectionAdapter {
    final NotificationTypeField property;
    final BooleanPropertyEditor editor;

    BooleanSelectionListener(BooleanPropertyEditor editor, NotificationTypeField property) {
        this.editor = editor;
        this.property = property;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        try {
            // Sets the value and also sets an empty selection with the all flag equal to the check
            // state. A UserException puts the check state back to what it was before the toggle.
            this.property.setValue(this.editor.checkbox.getSelection());
            this.property.setSelection(new ArrayList(), this.editor.checkbox.getSelection());
            this.editor.refresh();
        } catch (UserException e) {
            this.editor.checkbox.setSelection(!this.editor.checkbox.getSelection());
        }
    }
}
