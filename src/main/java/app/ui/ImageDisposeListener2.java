/*
 * Releases the dialog's background image when the shell this listener is registered on is
 * disposed, so the image lives exactly as long as the shell.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ImageDisposeListener2 implements DisposeListener {

    final ManageDialog owner;

    final ImageRef image;

    ImageDisposeListener2(final ManageDialog owner, final ImageRef image) {
        this.owner = owner;
        this.image = image;
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        image.dispose();
    }
}
