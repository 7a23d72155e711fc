/*
 * Releases an image handle when the widget it is attached to is disposed, tying the handle's
 * lifetime to that widget.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

final class DisposeHandleListener implements DisposeListener {
    final ImageRef handle;

    DisposeHandleListener(ImageRef handle) {
        this.handle = handle;
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        handle.dispose();
    }
}
