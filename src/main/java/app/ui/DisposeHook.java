/*
 * Ties the image reference's lifetime to a widget: when this listener receives the widget's
 * dispose event, it disposes the target image.
 */
package app.ui;

import com.lanladex.presentation.browser.context.MessageGroupComposite;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Disposes the given resource when the widget gets disposed.
 */
public class DisposeHook implements DisposeListener {
    final ImageRef target;
    final MessageGroupComposite composite;

    public DisposeHook(MessageGroupComposite composite, ImageRef image) {
        this.composite = composite;
        this.target = image;
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        target.dispose();
    }
}
