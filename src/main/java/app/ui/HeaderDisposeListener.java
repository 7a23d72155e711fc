package app.ui;

import com.lanladex.presentation.wizard.account.SimpleHeaderPane;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;

/**
 * Releases the header's logo when its label is disposed: the image belongs to the reference, and
 * releasing the reference frees it once no one else holds it.
 */
public class HeaderDisposeListener implements DisposeListener {
    final SimpleHeaderPane pane;
    final Image image;
    final ImageRef ref;

    public HeaderDisposeListener(SimpleHeaderPane pane, Image image, ImageRef ref) {
        this.pane = pane;
        this.image = image;
        this.ref = ref;
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        ref.dispose();
    }
}
