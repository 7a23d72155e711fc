/*
 * When the dialog's content is disposed, releases its file and folder icons and resets the shell
 * cursor to the default.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;

class TreeDisposeListener implements DisposeListener {
    final FileSelectionDialog panel;
    final Composite composite;

    TreeDisposeListener(FileSelectionDialog panel, Composite composite) {
        this.panel = panel;
        this.composite = composite;
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        panel.disposeIcons();
        composite.getShell().setCursor(null);
    }
}
