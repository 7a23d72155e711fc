/*
 * Receives property change notifications and queues the editor refresh through asyncExec with a
 * RefreshRunnable3, so the widgets update later rather than inside the notifying call.
 */
package app.ui;

import org.eclipse.swt.widgets.Composite;

class PropertyEditorRefreshListener implements Refreshable2
{
    final Composite parent;
    final PropertyEditor editor;

    
    PropertyEditorRefreshListener(PropertyEditor editor, Composite parent)
    {
        this.editor = editor;
        this.parent = parent;
    }
    
    
    @Override
    public void refresh()
    {
        FacadeApplication.asyncExec(new RefreshRunnable3(this));
    }
    
}
