/*
 * Commits the combo editor's selected index into its setting each time the combo loses focus.
 */
package app.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class ComboFocusListener extends FocusAdapter {
    final ComboPropertyEditor editor;

    ComboFocusListener(ComboPropertyEditor editor) {
        this.editor = editor;
    }

    @Override
    public void focusLost(FocusEvent event) {
        this.editor.commit();
    }
}
