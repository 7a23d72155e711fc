/*
 * Frees the access dialog's shared color cache when the watched widget is disposed; clearing the
 * field afterwards makes a repeated event do nothing.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ColorDisposeListener implements DisposeListener {
    final ManageFolderAccessDialog page;

    ColorDisposeListener(ManageFolderAccessDialog page) {
        this.page = page;
    }

    @Override
    public void widgetDisposed(DisposeEvent event) {
        if (page.colorCache != null) {
            page.colorCache.dispose();
            page.colorCache = null;
        }
    }
}
