/*
 * Commits the date editor each time its date widget loses focus, writing the shown date into the
 * setting.
 */
package app.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class DateFocusListener extends FocusAdapter {
    final DatePropertyEditor editor;

    DateFocusListener(DatePropertyEditor editor) {
        this.editor = editor;
    }

    @Override
    public void focusLost(FocusEvent e) {
        this.editor.commit();
    }
}
