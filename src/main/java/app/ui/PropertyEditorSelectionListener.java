/*
 * Commits the editor's value each time the widget is selected; default selection, such as Enter in
 * a text field, does nothing.
 */
package app.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class PropertyEditorSelectionListener implements SelectionListener {

    final PropertyEditor editor;
    
    PropertyEditorSelectionListener(final PropertyEditor editor) {
        this.editor = editor;
    }
    
    @Override
    public void widgetDefaultSelected(final SelectionEvent e) {
    }
    
    @Override
    public void widgetSelected(final SelectionEvent e) {
        editor.commit();
    }
}
