/*
 * Releases the ColorCache acquired by the share dialog when the widget this listener is attached
 * to is disposed, which ties the colors' lifetime to that widget.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class DisposeResourceListener implements DisposeListener {
    
    final ShareOnWebDialog dialog;
    
    final ColorCache resource;

    DisposeResourceListener(ShareOnWebDialog dialog, ColorCache resource) {
        this.dialog = dialog;
        this.resource = resource;
    }

    @Override
    public void widgetDisposed(DisposeEvent ev) {
        resource.dispose();
    }
}
