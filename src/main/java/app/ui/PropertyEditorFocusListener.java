/*
 * Commits the text field's edit when it loses focus, so the value is stored once the user leaves
 * the field rather than on each keystroke.
 */
package app.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class PropertyEditorFocusListener extends FocusAdapter
{
    final PropertyEditor editor;
    
    
    PropertyEditorFocusListener(PropertyEditor editor)
    {
        this.editor = editor;
    }
    
    
    @Override
    public void focusLost(FocusEvent e)
    {
        editor.commit();
    }
    
}
